/*
 * Reacts to camera2 device state changes for a Camera2Controller, keeping the controller's device,
 * state number and request builder in step. When the device opens while the controller is in state
 * 2, it sizes the preview texture to the chosen preview size and builds a preview request. It then
 * starts a capture session on the preview and image reader surfaces, moves to state 3 and tells
 * the scanner activity. A disconnect or an error sets state 5 and reports error 1, and a close
 * releases the controller unless it is in state 2. Every device callback first calls checkThread.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import java.util.ArrayList;

import org.webrtc.Size;

public final class Camera2StateCallback extends CameraDevice.StateCallback {
    public final Camera2Controller owner;

    public Camera2StateCallback(Camera2Controller controller) {
        this.owner = controller;
    }

    @Override
    public final void onOpened(CameraDevice camera) {
        this.owner.checkThread();
        Camera2Controller controller = this.owner;
        // The controller lock guards scannerActivity, cameraDevice and state; with no scanner
        // activity the opened device is not even stored.
        synchronized (controller) {
            if (controller.scannerActivity == null) {
                return;
            }
            controller.cameraDevice = camera;
            // The device is stored in any state, but only state 2 goes on to build a session.
            if (this.owner.state != 2) {
                return;
            }
        }
        try {
            SurfaceTexture surfaceTexture = this.owner.textureView.getSurfaceTexture();
            // With no surface texture, preview size or image reader the callback ends without a
            // session and leaves state unchanged.
            if (surfaceTexture != null) {
                Size size = this.owner.cameraPreviewSize;
                if (!(size == null || this.owner.imageReader == null)) {
                    // The texture buffer takes the preview size so the Surface built on it has
                    // matching dimensions.
                    surfaceTexture.setDefaultBufferSize(size.width, size.height);
                    this.owner.previewSurface = new Surface(surfaceTexture);
                    this.owner.prepareSurfaces();
                    if (this.owner.mode == 1) {
                        this.owner.rotationListener.enable();
                    }
                    // Template 1 is CameraDevice.TEMPLATE_PREVIEW.
                    this.owner.requestBuilder = this.owner.cameraDevice.createCaptureRequest(1);
                    this.owner.requestBuilder.addTarget(this.owner.previewSurface);
                    if (this.owner.mode == 2) {
                        this.owner.requestBuilder.addTarget(this.owner.imageReader.getSurface());
                        this.owner.applyZoom(this.owner.requestBuilder);
                        // Value 1 is CONTROL_AF_TRIGGER_START, so mode 2 starts an autofocus pass
                        // with its first request.
                        this.owner.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 1);
                        Range range = this.owner.fpsRange;
                        if (range != null) {
                            this.owner.requestBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, range);
                        }
                    }
                    if (this.owner.flashAvailable) {
                        // FLASH_MODE 0 is FLASH_MODE_OFF; outside mode 2, auto-exposure mode 2
                        // (ON_AUTO_FLASH) is set only when aeModes lists it.
                        this.owner.requestBuilder.set(CaptureRequest.FLASH_MODE, 0);
                        if (this.owner.mode != 2 && Camera2Controller.containsMode(this.owner.aeModes, 2)) {
                            this.owner.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 2);
                        }
                    }
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(this.owner.previewSurface);
                    // The session always gets both surfaces, while the request targets the image
                    // reader only in mode 2.
                    arrayList.add(this.owner.imageReader.getSurface());
                    camera.createCaptureSession(arrayList, this.owner.sessionCallback, null);
                    // If state became 6 while the session was being requested, it stays 6 and the
                    // activity is not told the camera opened.
                    synchronized (this.owner) {
                        if (this.owner.state == 6) {
                            return;
                        }
                        this.owner.state = 3;
                    }
                    this.owner.scannerActivity.onCameraOpened();
                }
            }
        } catch (CameraAccessException e) {
            // Access failures go to the controller's error handling; other runtime exceptions are
            // only logged, leaving state where it was.
            this.owner.handleCameraError(e);
        } catch (RuntimeException e) {
            Log.d("Camera2ManagerImpl", "exception", e);
        }
    }

    @Override
    public final void onDisconnected(CameraDevice camera) {
        this.owner.checkThread();
        // A disconnect counts only for the current device; one from another device is ignored.
        if (this.owner.cameraDevice == camera) {
            this.owner.state = 5;
            this.owner.scannerActivity.onCameraError(1);
        }
    }

    @Override
    public final void onError(CameraDevice camera, int error) {
        String message;
        this.owner.checkThread();
        String tag = "Camera2ManagerImpl";
        // Codes 1 to 5 are the CameraDevice.StateCallback ERROR_CAMERA_IN_USE to
        // ERROR_CAMERA_SERVICE constants. The error is logged, the device is closed, and the
        // error is reported for the current device or one that was still opening.
        switch (error) {
            case 1:
                message = "Camera device is in use already.";
                break;
            case 2:
                message = "Camera device could not be opened because there are too many other open camera devices.";
                break;
            case 3:
                message = "Camera device could not be opened due to a device policy.";
                break;
            case 4:
                message = "Camera device has encountered a fatal error.";
                break;
            case 5:
                message = "Camera service has encountered a fatal error.";
                break;
            default:
                message = Concat.prefixed(error, "Unknown camera error: ");
                break;
        }
        Log.e(tag, "Camera error ".concat(message));
        camera.close();
        if (this.owner.cameraDevice == null || this.owner.cameraDevice == camera) {
            this.owner.state = 5;
            this.owner.scannerActivity.onCameraError(1);
        }
    }

    @Override
    public final void onClosed(CameraDevice camera) {
        this.owner.checkThread();
        // In state 2 the controller is kept; any other state releases it.
        if (this.owner.state != 2) {
            this.owner.release();
        }
    }

    /**
     * The teardown found no device: an open that was asked for is given up.
     */
    public final void onMissingDevice() {
        this.owner.cameraOpenState = 0;
    }
}
