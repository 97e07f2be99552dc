/*
 * Shows the user's own invitation as a QR code and scans other codes through the base scanner
 * activity. onCreate reads a twincode id from the intent and updateQrcode renders it into qrBitmap
 * and qrImageView, which SaveQrcodeTask later writes to the media store as a PNG. onUriScanned
 * forwards a URI to AcceptInvitationActivity only when its host is the call or invite form of the
 * invitation host and its skredcodeId parameter parses as a UUID. Every other URI leads to an
 * error message, after which the screen closes.
 */
package org.evroren.twinme.ui.captureActivity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import mobi.skred.app.R;

import unnamed.BaseScannerActivity;
import org.evroren.twinme.ui.AcceptInvitationActivity;
import unnamed.ResultPointCollector;
import unnamed.TwinmeActivity;

import unnamed.Theme;

import org.evroren.evroren.util.UuidUtils;

/**
 * QR code reader activity.
 */

public class CaptureActivity extends BaseScannerActivity {
    private static final String LOG_TAG = "CaptureActivity";

    /**
     * Background of the content view: black at alpha 0x99 (153 of 255), so the content behind
     * shows through.
     */
    private static final int overlayColor = Color.argb(0x99, 0x00, 0x00, 0x00);

    /**
     * Set in onCreate from the intent; updateQrcode draws nothing while it is null.
     */
    private UUID twincodeId;
    // A collector of the points that the scan finds, on the view finder; the base makes the one
    // that decoding uses from the same view finder once initContentViews has run.
    private ResultPointCollector viewFinderHelper;

    /**
     * Click action on tap on camera view.
     *
     * @param view button
     */
    private void onCameraClicked(@NonNull View view) {

        // A tap only re-asks for the camera when it has not been granted; otherwise it does
        // nothing.
        if (!cameraPermitted) {

            requestCamera();
        }
    }

    /**
     * Posted 5000 ms after layout, and only when the camera is allowed, so that the hint then
     * disappears.
     */
    private void hideMessageView() {

        messageView.setVisibility(View.GONE);
    }

    /**
     * Click action on save qrcode.
     *
     * @param view button
     */
    private void onSaveQrcodeClicked(@NonNull View view) {

        saveQrcodeWithPermission();
    }

    /**
     * Click action on import qrcode button.
     *
     * @param view button
     */
    private void onImportQrcodeClicked(@NonNull View view) {

        requestCameraPermission();
    }

    //
    // Listener Methods
    //

    /**
     * Click action on close button.
     *
     * @param view button
     */
    private void onCloseClicked(@NonNull View view) {

        finish();
    }

    //
    // Private Methods
    //

    /**
     * Check if write external storage rights are ok before saving qrcode.
     */
    private void saveQrcodeWithPermission() {

        // saveQrcode runs only when checkPermissions returns true for the write permission.
        if (checkPermissions(new TwinmeActivity.Permission[]{TwinmeActivity.Permission.WRITE_EXTERNAL_STORAGE})) {

            saveQrcode();
        }
    }

    private void updateQrcode() {

        // Needs both the image view assigned in initContentViews and the id from the intent; if
        // either is missing the image is left unchanged.
        if (qrImageView != null && twincodeId != null) {
            // The capture_activity_qrcode_url resource receives the link host and the id's text
            // form as its two format arguments.
            String url = String.format(getString(R.string.capture_activity_qrcode_url), getString(R.string.invitation_link_host), twincodeId.toString());

            BitMatrix result;
            try {
                Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
                // A zero margin lets the code fill the whole bitmap with no white border.
                hints.put(EncodeHintType.MARGIN, 0);
                // On an encoding failure the error is logged and the previous image stays.
                result = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 256, 256, hints);
            } catch (Exception exception) {
                Log.e(LOG_TAG, "updateQrcode: exception=" + exception);

                return;
            }

            // The size is read back from the matrix rather than taken to be 256.
            int width = result.getWidth();
            int height = result.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    // Row-major fill: a set module becomes opaque black and a clear one opaque
                    // white, so pixel (x, y) is at y * width + x.
                    pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            // Kept in qrBitmap so that SaveQrcodeTask compresses exactly the image shown.
            qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            qrImageView.setImageBitmap(qrBitmap);
        }
    }

    protected void saveQrcode() {

        // Each call starts a new task, so each click writes a new file.
        SaveQrcodeTask task = new SaveQrcodeTask(this);
        task.execute();
    }

    /**
     * Finish the activity and override the transition animation.
     */
    @Override
    public void finish() {

        super.finish();

        // Called after super.finish so that the screen closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onUriScanned(Uri uri) {

        String authority = uri.getAuthority();

        if (("call." + getString(R.string.invitation_link_host)).equals(authority) || ("invite." + getString(R.string.invitation_link_host)).equals(authority)) {
            String twincodeId = uri.getQueryParameter("skredcodeId");
            if (twincodeId == null) {
                handleUnknownUri();
                return;
            }

            // Validate twincodeId
            try {
                // Used only as a check: UUID.fromString throws on a malformed id, and the parsed
                // value is discarded.
                UUID.fromString(twincodeId);

            } catch (Exception exception) {
                handleUnknownUri();
                return;
            }

            // Display the AcceptInvitationActivity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The whole scanned URI is forwarded, and finish then removes the scanner from the
            // back stack.
            intent.setData(uri);
            intent.setClass(this, AcceptInvitationActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        handleUnknownUri();
    }

    //
    // Override Activity Methods
    //

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        Intent intent = getIntent();

        // The QR code is drawn from this extra, so the caller must supply it.
        twincodeId = UuidUtils.parse(intent.getStringExtra("org.evroren.device.android.twinme.TwincodeId"));

        updateQrcode();
    }

    @Override
    public void initContentViews() {

        setContentView(R.layout.capture_activity);

        View contentView = findViewById(R.id.capture_activity_content_view);
        contentView.setBackgroundColor(overlayColor);

        View popupView = findViewById(R.id.capture_activity_popup_view);
        // An 8 dp radius converted to pixels; the array holds an x and a y radius for each of the
        // four corners.
        final float radius = Theme.density * 8;
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        // Without an inner rectangle the shape is a filled rounded rectangle.
        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        shape.getPaint().setColor(Color.WHITE);
        ViewCompat.setBackground(popupView, shape);

        final CaptureActivity activity = this;

        overlayView = findViewById(R.id.capture_activity_camera_view);
        overlayView.setOnClickListener(view -> activity.onCameraClicked(view));

        // A separate drawable for the camera area, because its color depends on the permission:
        // white when granted, black when not.
        shape = new ShapeDrawable(new RoundRectShape(radii, null, null));
        if (cameraPermitted) {

            shape.getPaint().setColor(Color.WHITE);
        } else {

            shape.getPaint().setColor(Color.BLACK);
        }
        ViewCompat.setBackground(overlayView, shape);

        textureView = findViewById(R.id.capture_activity_texture_view);
        // The activity receives the surface callbacks of the texture view.
        textureView.setSurfaceTextureListener(this);

        viewFinder = findViewById(R.id.capture_activity_view_finder_view);
        viewFinderHelper = new ResultPointCollector(viewFinder);

        messageView = findViewById(R.id.capture_activity_message_view);
        messageView.setTypeface(Theme.textStyle.typeface);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Theme.textStyle.size);
        if (cameraPermitted) {
            messageView.setText(getResources().getString(R.string.capture_activity_message));
            // Only the hint times out; the denied-permission message stays on screen.
            messageView.postDelayed(activity::hideMessageView, 5000);
        } else {
            messageView.setText(getResources().getString(R.string.application_denied_permissions));
        }

        ImageView saveQrcodeView = findViewById(R.id.capture_activity_qrcode_save_view);
        saveQrcodeView.setOnClickListener(view -> activity.onSaveQrcodeClicked(view));

        ImageView importQrcodeView = findViewById(R.id.capture_activity_qrcode_import_view);
        importQrcodeView.setOnClickListener(view -> activity.onImportQrcodeClicked(view));

        qrImageView = findViewById(R.id.capture_activity_qrcode_view);

        ImageView closeView = findViewById(R.id.capture_activity_close_view);
        closeView.setOnClickListener(view -> activity.onCloseClicked(view));
    }

    @Override
    public void showError(String message) {

        // As the other scanners do, the screen closes once the error has been read.
        showMessage(message, this::finish);
    }

    @Override
    public void handleScannedText(String qrCodeText) {

        // finish is handed to showMessage as the action that follows the message, as in showError.
        showMessage(qrCodeText, this::finish);
    }

    /**
     * A code that holds no invitation of the app.
     */
    private void handleUnknownUri() {

        showError(getString(R.string.capture_view_incorrect_qrcode));
    }

    // Save QR code in background
    private static class SaveQrcodeTask extends AsyncTask<Void, Void, Void> {
        /**
         * A weak reference, so the running task does not keep a closed activity; both callbacks
         * skip their work once it is gone.
         */
        final WeakReference<CaptureActivity> activityRef;
        /**
         * Written in the background and read in onPostExecute on the main thread.
         */
        private boolean saved;

        SaveQrcodeTask(CaptureActivity activity) {

            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {

            CaptureActivity activity = activityRef.get();
            if (activity != null) {
                // The name is "messengercode_" followed by fourteen digits: day, month, year,
                // hour, minute and second.
                SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.US);
                String name = "messengercode_" + df.format(new Date());
                ContentValues values = new ContentValues();
                Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                values.put(MediaStore.Images.ImageColumns.TITLE, name);
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED,
                        System.currentTimeMillis() / 1000);
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    // From Android Q on, the entry is pending, and so hidden from other apps,
                    // until the bytes are written.
                    values.put(MediaStore.Images.Media.IS_PENDING, 1);
                    collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
                }

                // When the insert returns null, nothing is written and no toast appears.
                Uri fileUri = activity.getContentResolver().insert(collection, values);
                if (fileUri != null) {

                    try (ParcelFileDescriptor destination = activity.getContentResolver().openFileDescriptor(fileUri, "w")) {
                        if (destination != null) {
                            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                            // PNG is lossless, so the quality value of 100 has no effect.
                            activity.qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                            InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());

                            try (OutputStream outputStreamFile = new FileOutputStream(destination.getFileDescriptor())) {
                                byte[] buffer = new byte[1024];
                                int bytesRead;

                                // Copies in 1 KB chunks until read returns -1 at the end of the
                                // buffer.
                                while ((bytesRead = inputStream.read(buffer)) > 0) {
                                    outputStreamFile.write(buffer, 0, bytesRead);
                                }

                                inputStream.close();
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // Clearing the pending flag publishes the image on Q and later.
                                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                            }

                            // Reapplies the metadata, including the cleared pending flag where it
                            // applies.
                            activity.getContentResolver().update(fileUri, values, null, null);
                            values.clear();
                            saved = true;
                        }

                    } catch (Exception exception) {

                        exception.printStackTrace();
                        // Any failure removes the partly written entry, and saved stays false, so
                        // no toast is shown.
                        activity.getContentResolver().delete(fileUri, null, null);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            CaptureActivity activity = activityRef.get();
            if (activity != null && saved) {
                // The toast confirms only a completed write.
                Toast.makeText(activity, R.string.capture_activity_qrcode_saved, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
