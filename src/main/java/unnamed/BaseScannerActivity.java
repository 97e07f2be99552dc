/*
 * Base for scanner screens that feed camera frames to a barcode reader and can also draw a QR code
 * into an image view. The preview needs three things: camera permission, a camera object and a
 * surface texture. startPreview is therefore called from each place one of them can arrive: the
 * permission callback, requestCamera, onResume and onSurfaceTextureAvailable. decodeFrame crops a
 * luminance frame to framingRect and posts any result to the UI thread. onBarcodeScanned beeps,
 * vibrates and hands a Uri to the subclass once. onPause releases the camera, sensor listener and
 * beep player, and onResume can build them again. Subclasses supply the layout through
 * initContentViews and the handlers for text, Uris and errors.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;

import java.util.EnumMap;

import org.webrtc.Size;
import com.google.zxing.EncodeHintType;

public abstract class BaseScannerActivity extends BaseCallActivity implements TextureView.SurfaceTextureListener {
    /**
     * Finder edges as fractions of the view. Left is 32/screenWidth and right is 1 minus that, so
     * each side has a margin of 32 units of Theme.screenWidth. With a width of 360, left is about
     * 0.089 and right about 0.911.
     */
    public static float viewFinderLeft;
    public static float viewFinderTop;
    public static float viewFinderRight;
    public static float viewFinderBottom;

    /**
     * Corner size and length scale with the width as 4/screenWidth and 28/screenWidth.
     */
    public static float cornerScale;
    public static float cornerLength;
    public static float strokeWidth;
    /**
     * Starts at 6 here; initViews replaces it with 6 scaled by Theme.widthScale.
     */
    public static int textColor;

    /**
     * Decoder used by decodeFrame together with decodeHints; onCreate adds the result-point
     * callback to these hints.
     */
    public final DispatchWrapper barcodeReader = new DispatchWrapper((byte) 1);
    public final EnumMap decodeHints = new EnumMap(DecodeHintType.class);

    /**
     * Set in onCreate so that the first onPermissionsGranted call starts the preview;
     * requestCamera clears it when permission is already held.
     */
    public boolean pendingPermissionRequest = false;
    public boolean permissionDenied = false;
    /**
     * Once true, onBarcodeScanned ignores every later result; no code here sets it back to false.
     */
    public boolean scanHandled = false;
    public boolean cameraPermitted = false;

    public ViewFinderView viewFinder;
    public boolean autoStartCamera = true;

    public ResultLauncher permissionLauncher;

    /**
     * Set by onSurfaceTextureAvailable and cleared on destroy; startPreview returns early while it
     * is null.
     */
    public SurfaceTexture surfaceTexture;
    /**
     * Only the first decoded frame is cropped to 100 by 100 from framingRect's top-left corner;
     * later frames use the whole framingRect.
     */
    public boolean firstFrame = true;
    /**
     * When set, the next onResume clears it and shows the incorrect-code error once.
     */
    public boolean incorrectQrcode = false;

    public ImageView qrImageView;
    public Bitmap qrBitmap;
    public TextureView textureView;
    public View overlayView;
    public TextView messageView;

    /**
     * Crop area in preview pixels, built by updateFramingRect; decodeFrame skips frames while it
     * is null.
     */
    public Rect framingRect;
    /**
     * Volatile so that the null written by onPause or onSurfaceTextureDestroyed is seen by every
     * thread that reads the field.
     */
    public volatile TexturePreview camera;
    public BeepManager beepPlayer;
    public ProximitySensorListener sensorListener;

    static {
        viewFinderLeft = (Theme.screenWidth - 64.0f) / Theme.screenWidth;
        viewFinderLeft = (1.0f - viewFinderLeft) / 2.0f;
        viewFinderTop = 0.2053388f;
        viewFinderRight = ((Theme.screenWidth - 64.0f) / Theme.screenWidth + 1.0f) / 2.0f;
        viewFinderBottom = 0.79466116f;
        cornerScale = 4.0f / Theme.screenWidth;
        cornerLength = 28.0f / Theme.screenWidth;
        strokeWidth = 0.028747434f;
        textColor = 6;
    }

    public abstract void handleScannedText(String qrCodeText);

    public abstract void showError(String message);

    /**
     * The camera preview of the scanner on its texture view; the frames come back to the listener.
     */
    public final TexturePreview openCamera(TextureView textureView, BaseScannerActivity listener) {
        return new Camera2Controller(this, textureView, listener);
    }

    /**
     * Decodes only while the camera is previewing and framingRect exists, and returns false
     * otherwise. A decoded code is posted to the UI thread and false is returned.
     * ApplicationException or OutOfMemoryError returns decodeFailedResult, true unless changed.
     * Any other Exception is dropped and false is returned, and other Errors propagate.
     */
    public final boolean decodeFrame(int width, int height, byte[] data) {
        if (camera != null && camera.isPreviewing() && framingRect != null) {
            try {
                CroppedLuminanceSource imgSource = new CroppedLuminanceSource(
                        data, width, height,
                        framingRect.left, framingRect.top,
                        firstFrame ? 100 : framingRect.width(),
                        firstFrame ? 100 : framingRect.height());
                // Cleared before decoding, so a decode failure does not bring back the 100 by 100
                // crop.
                firstFrame = false;

                ProtocolHelper binaryImage = new ProtocolHelper(new LoadState(imgSource), (byte) 8);
                ScanResult result = barcodeReader.decodeFromDetector(binaryImage, decodeHints);

                // The result is handed to the UI thread, and this method touches no views itself.
                runOnUiThread(new ScanResultRunnable(this, result, (byte) 0));

                return false;
            } catch (ApplicationException e) {
                return decodeFailedResult;
            } catch (Exception e) {
                // Frames that cannot be decoded are skipped
            } catch (OutOfMemoryError oom) {
                return decodeFailedResult;
            } catch (Throwable th) {
                throw th;
            }
        }
        return false;
    }

    /**
     * Opens the system details page for this package; the new-task flag lets it start as a
     * separate task.
     */
    public final void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Does nothing until onCreate has registered permissionLauncher; the launch options it sends
     * ask for images only.
     */
    public final void requestCameraPermission() {
        if (permissionLauncher != null) {
            LaunchRequest options = new LaunchRequest();
            options.type = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
            tryLaunch(permissionLauncher, options);
        }
    }

    /**
     * Shows the scan hint when the camera is permitted, with a DelayedHideRunnable posted to run
     * 5000 ms later, or the permission text otherwise. The overlay background is rebuilt in
     * Theme.overlayColor on every call.
     */
    public void updateViewState() {
        if (cameraPermitted) {
            messageView.setText(getResources().getString(mobi.skred.app.R.string.capture_view_message));
            messageView.postDelayed(new DelayedHideRunnable(this, (byte) 2), 5000L);
        } else {
            messageView.setText(getResources().getString(mobi.skred.app.R.string.application_permission_scan_code));
        }
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.getPaint().setColor(Theme.overlayColor);
        overlayView.setBackground(drawable);
    }

    /**
     * Empty hook; onPermissionsGranted calls it when permissionDenied was set and ordinal 2 was
     * granted.
     */
    public void onCameraPermitted() {
    }

    /**
     * Whichever of permission, camera and surface texture arrives last starts the preview through
     * the call in its own handler.
     */
    public final void startPreview() {
        if (!cameraPermitted || camera == null || surfaceTexture == null) return;
        TexturePreview preview = camera;
        SurfaceTexture texture = surfaceTexture;
        // Fields are copied first because camera is volatile and can be nulled meanwhile. The
        // state is checked and claimed under the preview's lock, so two callers cannot both move
        // it to 2.
        synchronized (preview) {
            int state = preview.state;
            // State 6 or 2 stops here, as does any state other than 1 once a preview has started;
            // state 1 always goes on.
            if (state == 6 || state == 2) {
                return;
            }
            if (state != 1 && preview.previewStarted) {
                return;
            }
            preview.state = 2;
            preview.previewStarted = true;
            preview.surfaceTexture = texture;
        }
        // The camera work is posted to the camera's handler after the lock is released.
        preview.handler.post(new CameraTask(preview, (byte) 0));
    }

    /**
     * Does nothing when qrImageView or qrData is null; an encoding failure is logged and the
     * previous bitmap stays.
     */
    public final void showQrcode(String qrData) {
        BitMatrix qrMatrix;

        if (this.qrImageView != null && qrData != null) {
            try {
                EnumMap<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
                // Margin 0 so the bitmap holds only the code's modules, with no quiet zone added.
                hints.put(EncodeHintType.MARGIN, 0);

                qrMatrix = DrawableResources.encode(qrData, hints);
            } catch (Exception exception) {
                Log.e("AbstractScannerActivity", "updateQrcode: exception=" + exception);

                return;
            }

            int width = qrMatrix.width;
            int height = qrMatrix.height;
            int[] pixels = new int[width * height];
            // Row-major fill: module (x, y) goes to index y*width + x. For a 25x25 matrix, module
            // (3, 2) is at 53; it is black when set and white otherwise.
            for (int y = 0; y < height; ++y) {
                int offset = y * width;
                for (int x = 0; x < width; ++x) {
                    pixels[offset + x] = qrMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            this.qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            this.qrImageView.setImageBitmap(this.qrBitmap);
        }
    }

    @Override
    public void onPermissionsGranted(PermissionType[] grantedPermissions) {

        boolean camera = false;
        boolean phone = false;

        for (PermissionType grantedPermission : grantedPermissions) {
            int ordinal = grantedPermission.ordinal();
            if (ordinal == 0) {
                camera = true;
            } else if (ordinal == 2) {
                phone = true;
            }
        }

        this.cameraPermitted = camera;
        // Only the first call after onCreate can start the preview here, and the flag is cleared
        // whether or not the camera was granted.
        if (pendingPermissionRequest) {
            pendingPermissionRequest = false;
            if (camera) {
                startPreview();
            }
        }

        updateViewState();
        // permissionDenied is a one-shot flag. With ordinal 2 granted the subclass hook runs;
        // otherwise a denied-permissions message with an OK action is shown.
        if (permissionDenied) {
            permissionDenied = false;
            if (phone) {
                onCameraPermitted();
            } else {
                showMessage(getString(mobi.skred.app.R.string.application_denied_permissions), 0L, new DialogAction(mobi.skred.app.R.string.application_ok));
            }
        }
    }

    public abstract void initContentViews();

    @Override
    public final void initViews() {

        viewFinderLeft = (Theme.screenWidth - 64.0f) / Theme.screenWidth;
        viewFinderLeft = (1.0f - viewFinderLeft) / 2.0f;
        viewFinderTop = 0.2053388f;
        viewFinderRight = ((Theme.screenWidth - 64.0f) / Theme.screenWidth + 1.0f) / 2.0f;
        viewFinderBottom = 0.79466116f;
        cornerScale = 4.0f / Theme.screenWidth;
        cornerLength = 28.0f / Theme.screenWidth;
        strokeWidth = 0.028747434f;
        textColor = (int) (Theme.widthScale * 6.0f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this window is shown, so it does not sleep during scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        pendingPermissionRequest = true;

        initContentViews();

        ResultPointCollector collector = new ResultPointCollector(this.viewFinder);
        // The collector holds the viewFinder as it is now, so initContentViews must set viewFinder
        // before this line.
        decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, collector);

        // Registered in onCreate because activity-result launchers must be registered before the
        // activity is started.
        this.permissionLauncher = registerForResult(new ResultContract((byte) 0), new TaskDispatcher(this, (byte) 1));
    }

    /**
     * When checkPermissions answers true, the camera is treated as granted at once and the preview
     * starts, bypassing the pending-request path. Otherwise nothing changes here.
     */
    public final void requestCamera() {
        if (checkPermissions(new PermissionType[]{PermissionType.CAMERA}, true)) {
            pendingPermissionRequest = false;
            cameraPermitted = true;
            startPreview();
            updateViewState();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (camera != null) {
                    camera.setOrientation(3);
                }
                // A null sensor means no listener is registered yet, so repeated presses register
                // at most once.
                if (sensorListener != null && sensorListener.sensor == null) {
                    ProximitySensorListener listener = sensorListener;
                    SensorManager sensorManager = (SensorManager) listener.activity.getSystemService(Context.SENSOR_SERVICE);
                    if (sensorManager != null) {
                        listener.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                        if (listener.sensor != null) {
                            sensorManager.registerListener(listener, listener.sensor, SensorManager.SENSOR_DELAY_NORMAL);
                        }
                    }
                }
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (camera != null) {
                    camera.setOrientation(1);
                }
                if (sensorListener != null) {
                    sensorListener.stopListening();
                }
                return true;

            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onPause() {
        // Releases the sensor listener, the camera and the beep player in that order and nulls
        // each, so onResume has to create them again.
        super.onPause();
        isPaused = true;
        if (sensorListener != null) {
            sensorListener.stopListening();
            sensorListener = null;
        }
        if (camera != null) {
            this.camera.release();
            camera = null;
        }
        if (beepPlayer != null) {
            synchronized (beepPlayer) {
                // closed is set under the lock that onBarcodeScanned also takes before starting
                // the player.
                beepPlayer.closed = true;
                MediaPlayer mediaPlayer = beepPlayer.mediaPlayer;
                // A beep still playing is not released here
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    beepPlayer.mediaPlayer.release();
                    beepPlayer.mediaPlayer = null;
                }
            }
            beepPlayer = null;
        }
    }

    @Override
    public void onResume() {
        // Creates a new BeepManager, since onPause drops it, and opens a camera only when
        // autoStartCamera is on and none is held. startPreview still waits for permission and a
        // surface.
        super.onResume();
        isPaused = false;
        if (beepPlayer == null) {
            beepPlayer = new BeepManager(this);
        }
        if (this.autoStartCamera && camera == null && textureView != null) {
            camera = this.openCamera(textureView, this);
            sensorListener = new ProximitySensorListener(this);
            startPreview();
        }

        if (incorrectQrcode) {
            incorrectQrcode = false;
            showError(getString(mobi.skred.app.R.string.capture_view_incorrect_qrcode));
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Stored before startPreview, which needs it; here a camera is opened even when
        // autoStartCamera is off.
        this.surfaceTexture = surface;
        if (camera == null && textureView != null) {
            camera = this.openCamera(textureView, this);
        }
        startPreview();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets TextureView release the surface itself, so the camera is released
        // and the field cleared first. The sensor listener is stopped but, unlike in onPause,
        // kept.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        if (sensorListener != null) {
            sensorListener.stopListening();
        }
        this.surfaceTexture = null;
        return true;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Only states 2, 3 and 4 post task 3 to the camera handler; the state is read under the
        // camera's lock and posted after it.
        if (camera != null) {
            boolean resetting = false;
            synchronized (camera) {
                int state = camera.state;
                if (state == 2 || state == 3 || state == 4) {
                    resetting = true;
                }
            }
            if (resetting) {
                camera.handler.post(new CameraTask(camera, (byte) 3));
            }
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public abstract void onUriScanned(Uri uri);

    public final void onBarcodeScanned(ScanResult result) {
        // Acts on the first result only, and only while beepPlayer exists, so results after
        // onPause are dropped. The beep plays when playBeep is on and the player is prepared; the
        // 200 ms vibration needs only a vibrator service.
        if (beepPlayer != null && !scanHandled) {
            this.scanHandled = true;
            synchronized (beepPlayer) {
                if (beepPlayer.playBeep) {
                    MediaPlayer mediaPlayer = beepPlayer.mediaPlayer;
                    if (mediaPlayer != null && beepPlayer.prepared) {
                        mediaPlayer.start();
                    }
                }
                Vibrator vibrator = (Vibrator) beepPlayer.context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(200L);
                }
            }
            String s = result.text;
            Uri uri;
            // replace removes every occurrence of the prefix, not only a leading one; the
            // remaining text is parsed as the Uri.
            if (s.startsWith("proxy.scanner.example/")) {
                uri = Uri.parse(s.replace("proxy.scanner.example/", ""));
            } else {
                uri = Uri.parse(s);
            }
            onUriScanned(uri);
        }
    }

    public final void postStatus(int hintCode) {
        // Runs the status runnable on the UI thread, so callers on other threads can use it.
        runOnUiThread(new StatusRunnable(this, hintCode, (byte) 1));
    }

    /**
     * Needs a previewing camera. Sets the finder's frame from the static fractions, rebuilds the
     * finder's matrix from preview to view coordinates, and makes framingRect the centred square
     * of the preview.
     */
    public final void updateFramingRect() {
        if (camera != null && camera.isPreviewing()) {
            ViewFinderView viewFinder = this.viewFinder;
            Matrix transform = viewFinder.matrix;
            viewFinder.activity = this;

            viewFinder.viewWidth = textureView.getWidth();
            viewFinder.viewHeight = viewFinder.activity.textureView.getHeight();
            Size previewSize = camera.pictureSize;
            boolean cameraOpen = camera.cameraOpen;
            int previewRotation = camera.rotation;
            int pixelWidth, pixelHeight;
            // A 90 or 270 degree rotation swaps the axes: a 1920x1080 preview becomes 1080 wide
            // and 1920 tall.
            if (previewRotation == 90 || previewRotation == 270) {
                pixelWidth = previewSize.height;
                pixelHeight = previewSize.width;
            } else {
                pixelWidth = previewSize.width;
                pixelHeight = previewSize.height;
            }
            double sourceRatio = (double) pixelHeight / (double) pixelWidth;
            int canvasWidth = viewFinder.viewWidth;
            // The preview is fitted to the view width, then scaled to the height if the view is
            // taller. For 1080x1920 in a 360x800 view, canvasHeight is 640, so scaleHeight is 800,
            // scaleWidth about 450, and both scales about 0.417.
            int canvasHeight = (int) (canvasWidth * sourceRatio);
            int scaleWidth = canvasWidth;
            int scaleHeight = canvasHeight;
            if (viewFinder.viewHeight > canvasHeight) {
                scaleHeight = viewFinder.viewHeight;
                scaleWidth = (int) (scaleHeight / sourceRatio);
            }

            // In a 360-wide view, left and right come to about 32 and 328.
            int frameLeft = (int) (viewFinderLeft * viewFinder.viewWidth);
            int frameTop = (int) (viewFinderTop * viewFinder.viewHeight);
            int frameRight = (int) (viewFinderRight * viewFinder.viewWidth);
            int frameBottom = (int) (viewFinderBottom * viewFinder.viewHeight);
            viewFinder.frameRect.set(frameLeft, frameTop, frameRight, frameBottom);
            // The finder redraws its whole area after 80 ms.
            viewFinder.postInvalidateDelayed(80L, 0, 0, viewFinder.viewWidth, viewFinder.viewHeight);
            float scaleX = (float) scaleWidth / (float) pixelWidth;
            float scaleY = (float) scaleHeight / (float) pixelHeight;

            transform.reset();
            float pictureLeft, pictureTop, pictureRight, pictureBottom;
            // The crop is a centred square with side min(width, height): a 1920x1080 preview gives
            // left 420, top 0, right 1500, bottom 1080.
            if (previewSize.width > previewSize.height) {
                pictureTop = 0.0f;
                pictureLeft = (previewSize.width - previewSize.height) / 2.0f;
                pictureRight = pictureLeft + previewSize.height;
                pictureBottom = previewSize.height;
            } else {
                pictureLeft = 0.0f;
                pictureTop = (pixelHeight - previewSize.width) / 2.0f;
                pictureRight = previewSize.width;
                pictureBottom = pictureTop + previewSize.width;
            }
            transform.setTranslate(pictureLeft - pixelHeight / 2.0f, pictureTop - pixelWidth / 2.0f);
            float scale = 1.0f;
            // cameraOpen mirrors the x axis before the rotation, the scaling and the move to the
            // view centre.
            if (cameraOpen) {
                scale = -1.0f;
            }
            transform.postScale(scale, 1.0f);
            transform.postRotate(previewRotation);
            transform.postScale(scaleX, scaleY);
            transform.postTranslate(canvasWidth / 2.0f, viewFinder.viewHeight / 2.0f);
            this.framingRect = new Rect((int) pictureLeft, (int) pictureTop, (int) pictureRight, (int) pictureBottom);
        }
    }

    /**
     * The reader of picked images, made on the first pick.
     */
    public ImageScanner imageScanner;

    /** The camera shows its preview: the frame of the finder follows its size. */
    public void onCameraOpened() {
        // updateFramingRect reads view sizes and sets up the finder view, so it is run on the UI
        // thread.
        runOnUiThread(this::updateFramingRect);
    }

    /** The camera failed or went away; code 2 is a missing permission. */
    public void onCameraError(int code) {
        postStatus(code);
    }

    /** Between onPause and onResume: a failed scan is shown on the next resume. */
    public boolean isPaused;

    /** What decodeFrame answers for a frame that held no readable code: the next frame is wanted. */
    public boolean decodeFailedResult = true;

    /**
     * Registers the picker of the contract; the uri picked goes to the callback.
     */
    public final ResultLauncher registerForResult(ResultContract contract, UriCallback callback) {
        // The method reference adapts the callback to the platform's result callback; call this
        // before the activity starts, as onCreate does.
        return new ResultLauncher(registerForActivityResult(contract, callback::onUriSelected));
    }
}
