/*
 * Exercises CaptureActivity. A scanned or imported invitation link starts AcceptInvitationActivity
 * with that link. A link whose id is not a UUID shows a dialog, and the scanner closes only when
 * the dialog is dismissed. A tap on the camera asks for the camera permission, and the grant
 * changes the message. Save inserts a PNG picture into MediaStore. Steps that finish later are
 * waited for by idling the main looper in 10 ms rounds, and native graphics mode gives bitmaps
 * real pixels to encode and decode.
 */
package org.evroren.twinme.ui.captureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.evroren.twinme.ui.Finger;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.skred.app.R;
import org.evroren.twinme.ui.AcceptInvitationActivity;

/**
 * The scanner opens the invitation of a scanned link of the app, or of a code picked from the
 * pictures, and closes; it says that any other code is not one and closes once read; a tap asks for
 * the camera, whose grant starts the scan; its save button puts the profile's QR code in the pictures.
 * It is opened as the first invitation opens it (the code it draws: FirstInviteContactActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class CaptureActivityTest {

    /**
     * Opens the scanner with a random UUID as its TwincodeId extra, which each test starts from.
     */
    private static CaptureActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.TwincodeId", UUID.randomUUID().toString());
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void aScannedInvitationOpensIt() {
        CaptureActivity capture = open();
        // The skredcodeId parameter holds a UUID; the refused case differs only by a value that is
        // not one.
        Uri uri = Uri.parse("https://invite.app.example/?skredcodeId=" + UUID.randomUUID());
        capture.onUriScanned(uri);

        Intent intent = shadowOf(capture).getNextStartedActivity();
        assertEquals(AcceptInvitationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(uri, intent.getData());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void anInvitationCodeImportedFromThePicturesOpensIt() throws Exception {
        CaptureActivity capture = open();
        String link = "https://invite.app.example/?skredcodeId=" + UUID.randomUUID();
        // Draws the link as a 300×300 QR code, each pixel black or white from the matrix, and
        // saves it as a PNG so the import decodes a real image.
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File picture = File.createTempFile("code", ".png");
        try (FileOutputStream output = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }

        Finger.tap(capture.findViewById(R.id.capture_activity_qrcode_import_view));
        Intent pick = shadowOf(capture).getNextStartedActivity();
        // The picker is answered with the PNG's file URI, as if the user had picked it.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Decoding finishes later: up to 3000 rounds of 10 ms, about 30 seconds, wait for a
        // started activity.
        for (int i = 0; i < 3000 && shadowOf(capture).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent intent = shadowOf(capture).getNextStartedActivity();
        assertEquals(AcceptInvitationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getData().toString());
    }

    @Test
    public void anotherCodeIsRefused() {
        CaptureActivity capture = open();
        capture.onUriScanned(Uri.parse("https://invite.app.example/?skredcodeId=not-an-id"));
        shadowOf(Looper.getMainLooper()).idle();

        // The refusal starts nothing, and the scanner finishes only after the dialog's positive
        // button is tapped.
        assertEquals(null, shadowOf(capture).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Incorrect QR code", shadowOf(dialog).getMessage().toString());
        assertFalse(capture.isFinishing());
        Finger.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(capture.isFinishing());
    }

    @Test
    public void aTapAsksForTheCameraWhoseGrantStartsTheScan() {
        CaptureActivity capture = open();
        TextView message = capture.findViewById(R.id.capture_activity_message_view);
        // At phone size the message lies on the camera's tile, and the profile's QR code under it, on the screen.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View camera = capture.findViewById(R.id.capture_activity_camera_view);
        android.view.View code = capture.findViewById(R.id.capture_activity_qrcode_view);
        int[] cameraAt = new int[2];
        int[] messageAt = new int[2];
        int[] codeAt = new int[2];
        camera.getLocationOnScreen(cameraAt);
        message.getLocationOnScreen(messageAt);
        code.getLocationOnScreen(codeAt);
        // The message must fit vertically inside the camera tile, and the code must start below
        // the tile and end within the window.
        assertTrue(message.getHeight() > 0 && messageAt[1] >= cameraAt[1] && messageAt[1] + message.getHeight() <= cameraAt[1] + camera.getHeight());
        assertTrue(code.getHeight() > 0 && codeAt[1] >= cameraAt[1] + camera.getHeight() && codeAt[1] + code.getHeight() <= capture.getWindow().getDecorView().getHeight());
        // Without the camera permission, the message points to the settings.
        assertEquals("The app was not allowed to do this. You can allow it in the settings.", message.getText().toString());

        Finger.tap(capture.findViewById(R.id.capture_activity_camera_view));
        ShadowActivity.PermissionsRequest request = shadowOf(capture).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Both the grant in the shadow application and the result callback are given, as a real
        // grant would give them; cameraPermitted then turns on and the message changes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        capture.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(capture.cameraPermitted);
        assertEquals("Place the code inside the frame.", message.getText().toString());
    }

    @Test
    public void saveAddsTheCodeToThePictures() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaptureActivity capture = open();
        Finger.tap(capture.findViewById(R.id.capture_activity_qrcode_save_view));
        // The save ends with a toast, and the loop waits for it the same way the import waits for
        // its screen.
        for (int i = 0; i < 3000 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("QR code saved", ShadowToast.getTextOfLatestToast());
        // The first insert into the content resolver is the saved picture: a PNG whose display
        // name begins with messengercode_.
        ContentValues values = shadowOf(capture.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("image/png", values.getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));
        assertTrue(values.getAsString(MediaStore.Images.ImageColumns.DISPLAY_NAME).startsWith("messengercode_"));
    }
}
