/*
 * Receives Camera2 capture callbacks for a Camera2Controller and drives its still-capture sequence
 * from the focus and exposure states reported in each result. The kind byte picks the role: kind 0
 * feeds progressed and completed results into processResult, which steps the controller's
 * cameraOpenState toward captureStillPicture. Any other kind reacts to a completed capture by
 * sending one capture from the shared request builder, setting cameraOpenState to 1 and restoring
 * the repeating request. Both paths read and write fields of the controller, and before touching
 * the session they call checkThread and check the device, state and session under a lock on the
 * controller.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

public final class Camera2CaptureCallback extends CameraCaptureSession.CaptureCallback {

    public final Camera2Controller camera;
    public final byte kind;

    public Camera2CaptureCallback(Camera2Controller camera, byte kind) {

        this.kind = kind;
        this.camera = camera;
    }

    private void ignoreFailure(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {

    }

    public void processResult(CaptureResult result) {

        // A result may lack any of these keys, in which case get returns null; each branch below
        // handles null on its own terms.
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
        Integer awbState = result.get(CaptureResult.CONTROL_AWB_STATE);

        switch (IntEnums.ordinal(this.camera.cameraOpenState)) {

            case 0:
                // AF states 4 and 5 are the Camera2 locked states, focused or not. While locked,
                // focus is retriggered once more than a second has passed since lastFocusTime;
                // e.g. with lastFocusTime at 10,000 ms and now at 10,800 ms the difference of 800
                // is too small and nothing happens.
                if (afState != null && (afState.intValue() == 4 || afState.intValue() == 5)) {

                    long currentTime = System.currentTimeMillis();
                    if (currentTime - this.camera.lastFocusTime > 1000L) {

                        this.camera.triggerAutoFocus();
                        return;
                    }
                    return;
                } else if (this.camera.mode == 2) {

                    long currentTime2 = System.currentTimeMillis();
                    // When AF is not locked and mode is 2, focus is retriggered on a slower
                    // 5-second interval instead.
                    if (currentTime2 - this.camera.lastFocusTime > 5000L) {

                        this.camera.triggerAutoFocus();
                        return;
                    }
                    return;
                } else {
                    return;
                }

            case 1:
                // With no AF state in the result, the picture is taken without waiting for focus.
                if (afState == null) {

                    this.camera.captureStillPicture();
                    return;
                } else if (4 == afState.intValue() || 5 == afState.intValue()) {

                    // AE converged (2) or not reported means the picture is taken at once; any
                    // other AE state starts a precapture metering sequence first.
                    if (aeState == null || aeState.intValue() == 2) {
                        this.camera.cameraOpenState = 5;
                        this.camera.captureStillPicture();
                        return;
                    }

                    Camera2Controller camera = this.camera;
                    // Nothing is sent once the device is gone, state is 6, or there is no
                    // session.
                    camera.checkThread();
                    synchronized (this.camera) {

                        if (this.camera.cameraDevice == null || this.camera.state == 6 || this.camera.captureSession == null) {

                            return;
                        }
                    }

                    try {

                        CaptureRequest.Builder builder = this.camera.requestBuilder;
                        CaptureRequest.Key<Integer> key = CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER;
                        builder.set(key, Integer.valueOf(1));

                        CaptureRequest request = this.camera.requestBuilder.build();

                        // The trigger is cleared from the shared builder right after building, so
                        // later requests built from it do not start precapture again.
                        this.camera.requestBuilder.set(key, null);
                        this.camera.cameraOpenState = 3;
                        this.camera.captureSession.capture(request, this.camera.captureCallback, this.camera.handler);
                        return;
                    } catch (CameraAccessException e) {
                        // Access errors go to the controller, other runtime failures are only
                        // logged, and in both cases cameraOpenState stays at the value already
                        // set.
                        this.camera.handleCameraError(e);
                        return;
                    } catch (RuntimeException e) {
                        Log.d("Camera2ManagerImpl", "exception", e);
                        return;
                    }
                } else {
                    return;
                }

            case 2:
                // AE reporting precapture (5) or flash required (4), or no AE state at all, moves
                // the sequence to the next state.
                if (aeState == null || aeState.intValue() == 5 || aeState.intValue() == 4) {
                    this.camera.cameraOpenState = 4;
                    return;
                }
                return;

            case 3:
                // Once AE leaves the precapture state (5), or stops reporting, the still picture
                // is taken.
                if (aeState == null || aeState.intValue() != 5) {

                    this.camera.cameraOpenState = 5;
                    this.camera.captureStillPicture();
                    return;
                }
                return;

            default:
                return;
        }
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {

        Camera2Controller camera;

        // Kind 0 handles completed results exactly as it handles progressed ones.
        switch (kind) {
            case 0:
                processResult(result);
                return;
            default:
                camera = this.camera;
                camera.checkThread();
                synchronized (this.camera) {
                    if (this.camera.cameraDevice == null || this.camera.state == 6 || this.camera.captureSession == null) {
                        return;
                    }
                    // Only state 4 is stepped back to 3; every other state is kept.
                    if (this.camera.state == 4) {
                        this.camera.state = 3;
                    }
                }
                try {
                    // AF trigger 2 is the Camera2 cancel value, and AE mode 2 is auto-flash,
                    // applied only when the controller reports a flash.
                    this.camera.requestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, 2);

                    CaptureRequest.Builder builder = this.camera.requestBuilder;
                    if (this.camera.flashAvailable) {
                        builder.set(CaptureRequest.CONTROL_AE_MODE, 2);
                    }

                    // The cancel capture goes out first; if it throws, the reset of
                    // cameraOpenState to 1 and the restored repeating lastRequest are both
                    // skipped.
                    this.camera.captureSession.capture(this.camera.requestBuilder.build(), this.camera.captureCallback, this.camera.handler);

                    this.camera.cameraOpenState = 1;

                    this.camera.captureSession.setRepeatingRequest(this.camera.lastRequest, this.camera.captureCallback, this.camera.handler);
                    return;
                } catch (CameraAccessException e) {

                    this.camera.handleCameraError(e);
                    return;
                } catch (RuntimeException e) {
                    Log.d("Camera2ManagerImpl", "exception", e);
                    return;
                }
        }
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {

        // Kind 0 sends failures to ignoreFailure, whose body is empty; other kinds defer to the
        // base callback.
        switch (kind) {
            case 0:
                ignoreFailure(session, request, failure);
                break;
            default:
                super.onCaptureFailed(session, request, failure);
                break;
        }
    }

    @Override
    public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {

        // Partial results also drive processResult for kind 0, so the state can advance before a
        // capture completes.
        switch (kind) {
            case 0:
                processResult(result);
                return;
            default:
                super.onCaptureProgressed(session, request, result);
                return;
        }
    }
}
