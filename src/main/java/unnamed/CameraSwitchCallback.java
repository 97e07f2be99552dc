/*
 * Adapts WebRTC camera-switch results to a RequestResultCallback: success reports SUCCESS with the
 * front-camera flag, and any error reports NO_PERMISSION with null and drops the error text.
 */
package unnamed;

import org.webrtc.CameraVideoCapturer;

public final class CameraSwitchCallback implements CameraVideoCapturer.CameraSwitchHandler {
    public final RequestResultCallback owner;

    public CameraSwitchCallback(RequestResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onCameraSwitchDone(boolean frontCamera) {
        this.owner.onResult(ErrorCode.SUCCESS, frontCamera);
    }

    @Override
    public final void onCameraSwitchError(String errorDescription) {
        this.owner.onResult(ErrorCode.NO_PERMISSION, null);
    }
}
