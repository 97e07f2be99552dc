package unnamed;

import mobi.skred.app.R;

/**
 * Hands the router's presenter a connection status (variant 1) or a failure (variant 0): a
 * successful status runs its steps again, anything else is reported as its error. Variant 2: a
 * screen's operation failed and the screen says so.
 */
public final class ErrorRunnable implements Runnable {
    public final EventRouter router;
    public final ErrorCode errorCode;
    public final byte variant;

    public ErrorRunnable(EventRouter router, ErrorCode errorCode, byte variant) {
        this.router = router;
        this.errorCode = errorCode;
        this.variant = variant;
        this.listener = null;
        this.error = null;
    }

    /**
     * A playback error of a voice recording, for the recorder's callback.
     */
    public ErrorRunnable(AudioRecorderPlayerListener listener, Exception error, byte variant) {
        this.router = null;
        this.errorCode = null;
        this.variant = variant;
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.owner.owner.callback.onPlaybackError(error);
            return;
        }
        if (activity != null) {
            activity.showMessage(activity.getString(R.string.application_operation_failure));
            return;
        }
        if (variant == 1 && errorCode == ErrorCode.SUCCESS) {
            router.target.onOperation();
        } else {
            router.target.onError(0, errorCode, null);
        }
    }

    public final AudioRecorderPlayerListener listener;
    public final Exception error;

    public TwinmeActivity activity;

    public ErrorRunnable(TwinmeActivity activity, byte variant) {
        this.router = null;
        this.errorCode = null;
        this.variant = variant;
        this.activity = activity;
        this.listener = null;
        this.error = null;
    }
}
