/*
 * Handles the outcome of configuring a camera2 capture session for the controller. On success it
 * stores the session, sets autofocus and auto-exposure controls on the controller's shared request
 * builder, then builds the request and starts it repeating. On failure it only logs.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
  public final Camera2Controller manager;

  public CaptureSessionCallback(Camera2Controller manager) {
    this.manager = manager;
  }

  @Override
  public final void onConfigured(CameraCaptureSession session) {
    // If the camera device is already null, the new session is neither stored nor started.
    if (this.manager.cameraDevice != null) {
      this.manager.captureSession = session;

      try {
        // Autofocus mode 1 is requested only when the device's reported AF modes contain it.
        if (Camera2Controller.containsMode(this.manager.afModes, 1)) {
          this.manager.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 1);
        }

        this.manager.requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
        // Auto-exposure mode 2 is set only when the controller's mode is not 2 and a flash is
        // available.
        if (this.manager.mode != 2 && this.manager.flashAvailable) {
          this.manager.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 2);
        }

        // The built request is kept in lastRequest as well as sent, so the controller holds the
        // request currently repeating.
        this.manager.lastRequest = this.manager.requestBuilder.build();
        session.setRepeatingRequest(this.manager.lastRequest, this.manager.captureCallback, this.manager.handler);
      } catch (CameraAccessException e) {
        Log.e("Camera2ManagerImpl", "Camera configured error", (Throwable)e);
      } catch (RuntimeException exce) {
        Log.e("Camera2ManagerImpl", "Camera configured error", exce);
      }
    }

  }

  @Override
  public final void onConfigureFailed(CameraCaptureSession session) {
    Log.e("Camera2ManagerImpl", "onConfigureFailed");
  }
}
