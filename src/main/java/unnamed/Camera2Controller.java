/*
 * Drives a Camera2 camera for a scanner screen. It picks a lens facing the way surfaceReady asks,
 * sizes an ImageReader and a preview, opens the device through stateCallback, and passes throttled
 * frames to the scanner's decodeFrame. stopPreview does the camera selection and the openCamera
 * call, while startPreview tears down the session, preview surface, device and reader. While
 * captureSession is set, setFacing, resumeCamera and triggerAutoFocus edit requestBuilder and
 * resend requests on handler, and captureStillPicture swaps the repeating request for one still
 * capture. Failures set state to 5 and post a status code to the scanner, and a state of 6 makes
 * several methods return early.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.nio.ByteBuffer;

import org.webrtc.Size;

public final class Camera2Controller extends TexturePreview implements ImageReader.OnImageAvailableListener {

    public final CameraManager cameraManager;
    /**
     * Tag 0 callback shared by the repeating and focus requests; captureStillPicture makes its own
     * with tag 1.
     */
    public final Camera2CaptureCallback captureCallback = new Camera2CaptureCallback(this, (byte) 0);
    public final Camera2StateCallback stateCallback = new Camera2StateCallback(this);
    public final CaptureSessionCallback sessionCallback = new CaptureSessionCallback(this);
    public CameraCaptureSession captureSession;
    public CameraDevice cameraDevice;
    public CaptureRequest.Builder requestBuilder;
    public CaptureRequest lastRequest;
    public ImageReader imageReader;
    public String cameraId;
    /**
     * Counts failed camera lookups in stopPreview; startPreview resets it to 0, so the delayed
     * task is posted only after the first failure.
     */
    public int retryCount;
    public int cameraOpenState;
    /**
     * Wall-clock millis of the last frame handed to the decoder, used to skip frames that come
     * less than 250 ms apart.
     */
    public long lastImageTime;
    public Surface previewSurface;
    /**
     * Degrees read from SENSOR_ORIENTATION of the chosen camera, or 0 if absent; setFacing adds
     * the device angle to it or subtracts it.
     */
    public int sensorOrientation;
    public boolean flashAvailable;
    public Rect activeArraySize;
    public Float maxZoom;
    /**
     * These mode lists stay null when the characteristics lack them, which containsMode treats as
     * no support.
     */
    public int[] afModes;
    public int[] aeModes;
    /**
     * Chosen in stopPreview as the advertised AE target range with the lowest bounds.
     */
    public Range fpsRange;
    public Size cameraPreviewSize;
    public long lastFocusTime;
    /**
     * Whether the back lens is wanted; the scanner wants it.
     */
    public boolean surfaceReady = true;

    public Camera2Controller(HostActivity activity, TextureView textureView, BaseScannerActivity listener) {
        super(activity, textureView, listener);

        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * A null input becomes an empty array, which stopPreview treats as no usable output size for
     * that format.
     */
    public static Size[] convertSizes(android.util.Size[] inputs) {
        if (inputs == null) {
            return new Size[0];
        }

        final Size[] sizes = new Size[inputs.length];
        int pos = 0;
        for (final android.util.Size input : inputs) {
            sizes[pos++] = new Size(input.getWidth(), input.getHeight());
        }

        return sizes;
    }

    /**
     * Linear search; a null list, as when a characteristic is missing, yields false, so the
     * matching request key is left unset.
     */
    public static boolean containsMode(int[] modes, int mode) {
        if (modes != null) {
            for (final int m : modes) {
                if (mode == m) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Marks the controller failed and reports why. Disabled, disconnected or too many open cameras
     * post 1, a camera error posts 4, and a camera in use elsewhere posts 3; other reasons only
     * set the state. The check and the set share one lock, so a state of 6 is never overwritten.
     */
    public final void handleCameraError(CameraAccessException ex) {
        synchronized (this) {
            if (state == 6) {
                return;
            }

            state = 5;
        }

        int reason = ex.getReason();
        switch (reason) {
            case CameraAccessException.CAMERA_DISABLED: // Camera was disabled by security policy
            case CameraAccessException.CAMERA_DISCONNECTED:
            case CameraAccessException.MAX_CAMERAS_IN_USE:
                scannerActivity.postStatus(1);
                break;

            case CameraAccessException.CAMERA_ERROR:
                scannerActivity.postStatus(4);
                break;

            case CameraAccessException.CAMERA_IN_USE: // Camera already in use by another application.
                scannerActivity.postStatus(3);
                break;

            default:
                break;
        }
    }

    /**
     * Releases the session, preview surface, device and reader, nulling each so later calls see it
     * gone. A session close failure is only logged so the rest still runs. With no device,
     * cameraTracker is told instead, and retryCount and surfaceTexture are cleared for the next
     * open.
     */
    @Override
    public final void startPreview() {

        checkThread();

        rotationListener.disable();
        if (captureSession != null) {
            try {
                captureSession.close();
            } catch (Exception ex) {
                Log.d("Camera2ManagerImpl", "exception", ex);
            }
            captureSession = null;
        }
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        } else {
            cameraTracker.onMissingDevice();
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        retryCount = 0;
        surfaceTexture = null;
    }

    /**
     * Sets the JPEG orientation for a device angle in degrees and resends the repeating request.
     * It returns early until a camera id, both sizes and a session exist. For a front lens, orient
     * = (sensor + angle) % 360 and rotation mirrors it, so sensor 270 with angle 180 gives orient
     * 90 and rotation 270. For a back lens both equal (sensor - angle + 360) % 360, so sensor 90
     * with angle 270 gives 180.
     */
    @Override
    public final void setFacing(int newFacing) {

        if (this.cameraId == null || pictureSize == null || cameraPreviewSize == null || captureSession == null) {
            return;
        }

        int sensorOrientation = this.sensorOrientation;
        int orient;
        if (cameraOpen) {
            orient = (sensorOrientation + newFacing) % 360;
            // Compensate for it being mirrored
            rotation = (360 - orient) % 360;
        } else { // back-facing
            rotation = orient = (sensorOrientation - newFacing + 360) % 360;

            Log.e("Camera2ManagerImpl", "onOrientation " + newFacing + " sensor=" + sensorOrientation + " orient=" + rotation);
        }

        try {

            requestBuilder.set(CaptureRequest.JPEG_ORIENTATION, orient);

            lastRequest = requestBuilder.build();
            captureSession.setRepeatingRequest(lastRequest, captureCallback, handler);

        } catch (CameraAccessException ex) {

            handleCameraError(ex);

        } catch (RuntimeException ex) {

            // Other runtime failures, such as a session that is already closed, are only logged.
            Log.d("Camera2ManagerImpl", "exception", ex);
        }
    }

    /**
     * Closes any device and reader, then finds a camera for the wanted lens, sizes its outputs,
     * records its abilities and calls openCamera.
     */
    @Override
    public final void stopPreview() {

        Activity activity = this.activity;
        CameraManager manager = this.cameraManager;
        Handler handler = this.handler;

        checkThread();

        CameraDevice cameraDevice = this.cameraDevice;
        if (cameraDevice != null) {
            cameraDevice.close();
            this.cameraDevice = null;
        }

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }

        // This check comes after the close, so the device is released even when a state of 6
        // blocks the reopen.
        if (state == 6) {
            return;
        }

        int facing = this.surfaceReady ? CameraCharacteristics.LENS_FACING_BACK : CameraCharacteristics.LENS_FACING_FRONT;

        final View textureView = this.textureView;
        final int width = textureView.getWidth();
        final int height = textureView.getHeight();
        String cameraId = null;
        Size[] sizes;
        Size pictureSizes;
        StreamConfigurationMap map;
        int format;
        int displayRotation;
        int surfaceWidth;
        int surfaceHeight;
        int pictureWidth;
        int pictureHeight;
        int sensorOrientation;
        boolean swappedDimensions;
        // findCameraDevice
        try {
            // Takes the first camera whose facing matches or is unknown and that has a
            // configuration map and output sizes for the format; break ends the search there.
            for (final String id : manager.getCameraIdList()) {
                final CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);

                final Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing != null && lensFacing != facing) {
                    continue;
                }

                final Range[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                if (fpsRanges != null) {
                    // pick the range with the lowest lower bound, then the lowest upper bound
                    fpsRange = null;
                    // Example: the ranges [15,30], [7,30] and [7,15] leave [7,15].
                    for (Range fpsRange : fpsRanges) {
                        if (this.fpsRange == null ||
                                (Integer) fpsRange.getLower() < (Integer) this.fpsRange.getLower() ||
                                (fpsRange.getLower().equals(this.fpsRange.getLower()) && (Integer) fpsRange.getUpper() < (Integer) this.fpsRange.getUpper())) {
                            this.fpsRange = fpsRange;
                        }
                    }
                }

                final StreamConfigurationMap map2 = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map2 == null) {
                    continue;
                }
                map = map2;

                // Mode 2 streams YUV frames, whose Y plane onImageAvailable decodes; every other
                // mode uses JPEG.
                format = mode == 2 ? ImageFormat.YUV_420_888 : ImageFormat.JPEG;
                sizes = convertSizes(map.getOutputSizes(format));
                if (sizes.length == 0) {
                    continue;
                }

                displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                final Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                // rotation starts at the raw sensor angle until setFacing recomputes it.
                this.sensorOrientation = sensorOrientation = this.rotation = orientation == null ? 0 : orientation;
                swappedDimensions = false;
                // Width and height swap when sensor and display are a quarter turn apart: a
                // display at ROTATION_0 over a sensor mounted at 90 degrees gives true.
                switch (displayRotation) {
                    case Surface.ROTATION_0:
                    case Surface.ROTATION_180:
                        if (sensorOrientation == 90 || sensorOrientation == 270) {
                            swappedDimensions = true;
                        }
                        break;

                    case Surface.ROTATION_90:
                    case Surface.ROTATION_270:
                        if (sensorOrientation == 0 || sensorOrientation == 180) {
                            swappedDimensions = true;
                        }
                        break;

                    default:
                        Log.e("Camera2ManagerImpl", "Display rotation is invalid: " + displayRotation);
                }

                // Picture limits come from the display size and surface sizes from the view, both
                // turned to sensor orientation when swapped.
                Point displaySize = this.displaySize;
                surfaceWidth = displaySize.x;
                surfaceHeight = displaySize.y;
                if (swappedDimensions) {
                    pictureWidth = surfaceHeight;
                    pictureHeight = surfaceWidth;
                    surfaceWidth = height;
                    surfaceHeight = width;
                } else {
                    pictureWidth = surfaceWidth;
                    pictureHeight = surfaceHeight;
                    surfaceWidth = width;
                    surfaceHeight = height;
                }
                // Each side is capped on its own, so a swapped 1080x2340 display gives limits of
                // 1920x1080.
                if (pictureWidth > 1920) {
                    pictureWidth = 1920;
                }
                if (pictureHeight > 1080) {
                    pictureHeight = 1080;
                }

                // Base capture size, taken from this format's sizes against the unswapped view
                // size.
                pictureSizes = chooseOptimalSize(sizes, width, height, null);

                // In mode 2 the reader and the preview share one size picked from the
                // SurfaceTexture sizes; otherwise the reader keeps the capture size and only the
                // preview size is picked.
                if (mode == 2) {
                    Size[] previewSizes = convertSizes(map.getOutputSizes(SurfaceTexture.class));
                    pictureSizes = pickClosestSize(previewSizes, surfaceWidth, surfaceHeight, pictureWidth, pictureHeight, pictureSizes);
                    cameraPreviewSize = pictureSizes;
                } else {
                    Size[] previewSizes = convertSizes(map.getOutputSizes(SurfaceTexture.class));
                    cameraPreviewSize = pickClosestSize(previewSizes, surfaceWidth, surfaceHeight, pictureWidth, pictureHeight, pictureSizes);
                }

                // Two buffers, the fewest that let acquireLatestImage drop an older frame.
                imageReader = ImageReader.newInstance(pictureSizes.width, pictureSizes.height, format, 2);
                imageReader.setOnImageAvailableListener(this, handler);

                // cameraOpen ends up true only for a front lens, and setFacing mirrors the
                // rotation when it is set.
                this.cameraOpen = lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT;
                // pictureSize copies the preview size, not the reader's size.
                pictureSize = new Size(cameraPreviewSize.width, cameraPreviewSize.height);
                final Boolean flashInfo = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

                this.flashAvailable = flashInfo != null && flashInfo;
                this.activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                this.maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                this.afModes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                this.aeModes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);

                cameraId = id;
                break;
            }
        } catch (CameraAccessException | IllegalArgumentException ex) {

            this.cameraId = null;

            // A lookup failure leaves cameraId null. The first one posts a task tagged 3 after 250
            // ms and returns; a second before startPreview resets the count falls through and
            // reports no camera.
            retryCount++;
            if (retryCount < 2) {
                handler.postDelayed(new TaggedRunnable(this, (byte) 3), 250);
                return;
            }

            cameraId = null;

        } catch (NullPointerException ex) {
            // treated as no camera found
        }
        this.cameraId = cameraId;
        final String cameraId2 = this.cameraId;
        final BaseScannerActivity listener = this.scannerActivity;
        // No camera posts 1 and a missing permission posts 2, both with state 5. Otherwise
        // cameraOpenState 1 marks an open in progress, and the device arrives through
        // stateCallback on handler.
        if (cameraId2 == null) {

            state = 5;

            listener.postStatus(1);
        } else if (ColorResources.checkSelfPermission(activity, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            state = 5;

            listener.postStatus(2);
        } else {
            cameraOpenState = 1;

            try {
                manager.openCamera(cameraId2, stateCallback, handler);
            } catch (CameraAccessException ex) {

                handleCameraError(ex);
            } catch (SecurityException ex) {

                state = 5;

                // A SecurityException reports the same status 2 as a refused permission, and any
                // other failure posts 3.
                listener.postStatus(2);
            } catch (Exception ex) {

                state = 5;

                listener.postStatus(3);
            }
        }
    }

    /**
     * Applies the flash setting given by orientation to the repeating request, only when a device,
     * a session and a flash exist and isPreviewing holds. Ordinal 0 turns the flash off with
     * auto-flash exposure, 1 lights the torch with plain auto exposure, and 2 fires a single flash
     * with red-eye exposure. Each AE mode is set only if the camera lists it, and any other
     * ordinal resends the request unchanged.
     */
    @Override
    public final void resumeCamera() {

        checkThread();

        CameraDevice cameraDevice = this.cameraDevice;
        if (cameraDevice == null || !isPreviewing()) {
            return;
        }

        CameraCaptureSession captureSession = this.captureSession;
        if (captureSession == null || !flashAvailable) {
            return;
        }

        try {

            switch (DrawableUtils.ordinalOf(orientation)) {
                case 0:
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                    if (containsMode(aeModes, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH)) {
                        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                    }
                    break;

                case 1:
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                    if (containsMode(aeModes, CaptureRequest.CONTROL_AE_MODE_ON)) {
                        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                    }
                    break;

                case 2:
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_SINGLE);
                    if (containsMode(aeModes, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE)) {
                        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE);
                    }
                    break;
            }

            lastRequest = requestBuilder.build();
            captureSession.setRepeatingRequest(lastRequest, captureCallback, handler);

        } catch (CameraAccessException ex) {

            handleCameraError(ex);
        } catch (RuntimeException ex) {

            Log.d("Camera2ManagerImpl", "exception", ex);
        }
    }

    /**
     * Halts queued and repeating captures but keeps the session and device open; the
     * IllegalStateException of a session that is already closed is ignored.
     */
    @Override
    public final void closeCamera() {

        CameraCaptureSession captureSession = this.captureSession;

        if (captureSession == null) {
            return;
        }

        try {

            captureSession.abortCaptures();
            captureSession.stopRepeating();

        } catch (CameraAccessException ex) {

            handleCameraError(ex);

        } catch (IllegalStateException ex) {
            // session already closed
        }
    }

    /**
     * acquireLatestImage skips older queued frames, and try-with-resources closes the image on
     * every path, the throttle return included, so the reader's buffers are freed. A frame
     * arriving within 250 ms of the last decoded one is dropped.
     */
    @Override
    public final void onImageAvailable(ImageReader reader) {
        try (Image image = reader.acquireLatestImage()) {
            if (image == null) {
                return;
            }

            long now = System.currentTimeMillis();
            if (now - lastImageTime < 250L) {
                return;
            }
            lastImageTime = now;

            final Image.Plane[] planes = image.getPlanes();
            final int w = image.getWidth();
            final int h = image.getHeight();
            switch (planes.length) {

                // Only the Y plane is copied, and its row stride is passed as the width so padded
                // rows keep their layout: a 640-wide frame with stride 704 is decoded as 704 wide.
                case 3: { // YUV
                    ByteBuffer buf = planes[0].getBuffer();
                    final int rowStride = planes[0].getRowStride();
                    byte[] buff = new byte[buf.remaining()];
                    buf.get(buff, 0, buff.length);
                    scannerActivity.decodeFrame(rowStride, h, buff);
                    break;
                }

                // The single plane holds the compressed bytes, passed with the image's own size.
                case 1: { // JPEG
                    ByteBuffer buf = planes[0].getBuffer();
                    byte[] buff = new byte[buf.remaining()];
                    buf.get(buff);
                    scannerActivity.decodeFrame(w, h, buff);
                    break;
                }

                default:

                    break;
            }

        } catch (OutOfMemoryError ex) {

            // A failed allocation for the copy drops only this frame.
            Log.e("Camera2ManagerImpl", "Not enough memory: " + ex);
        }
    }

    /**
     * Reads the device and session under the lock, then builds a still capture aimed only at the
     * reader's surface, so the result arrives through onImageAvailable.
     */
    public final void captureStillPicture() {

        checkThread();

        CameraDevice cameraDevice;
        CameraCaptureSession captureSession;

        synchronized (this) {
            cameraDevice = this.cameraDevice;
            if (cameraDevice == null || state == 6) {
                return;
            }

            captureSession = this.captureSession;
            if (captureSession == null) {
                return;
            }

        }

        try {

            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());

            // Continuous-picture focus is preferred, with auto focus as the fallback; with
            // neither, the template's default stays.
            if (containsMode(afModes, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            } else if (containsMode(afModes, CaptureRequest.CONTROL_AF_MODE_AUTO)) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            }

            if (flashAvailable) {
                builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
            }

            // rotation is the value setFacing last computed, so the still matches the device
            // angle.
            builder.set(CaptureRequest.JPEG_ORIENTATION, rotation);

            // Stop RepeatingRequest
            final Camera2CaptureCallback callback = new Camera2CaptureCallback(this, (byte) 1);
            // The repeating request is stopped and queued captures are aborted before the single
            // capture, so it goes out next; the tag 1 callback receives its result.
            captureSession.stopRepeating();
            captureSession.abortCaptures();

            captureSession.capture(builder.build(), callback, this.handler);

        } catch (CameraAccessException ex) {

            handleCameraError(ex);
        } catch (Exception ex) {

            Theme.logError(ex, "Error: ", "Camera2ManagerImpl");
        }
    }

    public final void triggerAutoFocus() {

        checkThread();

        CameraCaptureSession captureSession;
        synchronized (this) {
            captureSession = this.captureSession;
            if (captureSession == null || state == 6) {
                return;
            }
        }
        try {

            // Cancel any pending focus, then start a new auto-focus scan
            lastFocusTime = System.currentTimeMillis();
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL);
            captureSession.capture(requestBuilder.build(), captureCallback, handler);

            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            CaptureRequest request = requestBuilder.build();
            // Clearing the trigger after the build keeps later requests built from requestBuilder,
            // such as the repeating one, from starting a new scan.
            requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, null);
            captureSession.capture(request, captureCallback, handler);

        } catch (CameraAccessException ex) {

            handleCameraError(ex);

        } catch (RuntimeException ex) {

            Log.d("Camera2ManagerImpl", "exception", ex);
        }
    }

    /**
     * Centres a crop of the active array at 1/zoom of each side. A zoom of 1.5 or more, or NaN, is
     * capped at 1.5, and a smaller one such as 1.0 keeps the full array. For a 4000x3000 array at
     * 1.5, the half sizes are 1333 and 1000 around the centre 2000,1500, giving Rect(667, 500,
     * 3333, 2500).
     */
    public final void applyZoom(CaptureRequest.Builder requestBuilder) {

        Float maxZoom = this.maxZoom;
        if (maxZoom == null || activeArraySize == null) {
            return;
        }

        // limit the digital zoom to 1.5x
        if (!(maxZoom < 1.5F)) {
            maxZoom = 1.5F;
        }

        int cropW = (int) (activeArraySize.width() / maxZoom) / 2;
        int cropH = (int) (activeArraySize.height() / maxZoom) / 2;
        int centerX = activeArraySize.width() / 2;
        int centerY = activeArraySize.height() / 2;
        Rect zoomRect = new Rect(centerX - cropW, centerY - cropH, centerX + cropW, centerY + cropH);
        requestBuilder.set(CaptureRequest.SCALER_CROP_REGION, zoomRect);
    }

    /**
     * The preview surface was made at cameraPreviewSize: the texture view is fitted to that size.
     */
    public final void prepareSurfaces() {
        previewSize = cameraPreviewSize;
        updateTransform();
    }

    /** The device callbacks, under the name that the teardown uses. */
    public final Camera2StateCallback cameraTracker = stateCallback;
}
