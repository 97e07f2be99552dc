package unnamed;

import mobi.skred.app.R;

/**
 * Shows on the UI thread what the camera reported: 2 means the camera permission is missing, any
 * other code (no camera, camera in use, camera error) that no camera can be used.
 */
public final class StatusRunnable implements Runnable {
    public final BaseScannerActivity activity;
    public final int code;
    public final byte mode;

    public StatusRunnable(BaseScannerActivity activity, int code, byte mode) {
        this.activity = activity;
        this.code = code;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (activity.isFinishedOrDestroyed()) {
            return;
        }
        if (code == 2) {
            activity.cameraPermitted = false;
            activity.updateViewState();
        } else {
            activity.messageView.setText(activity.getString(R.string.capture_view_no_camera));
        }
    }
}
