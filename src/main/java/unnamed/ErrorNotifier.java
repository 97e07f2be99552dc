package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells its listener of an error on the main thread; with no listener set, the error is dropped.
 * Built for a restore job (mode 5), it reports that job's error when it runs.
 */
public final class ErrorNotifier implements Runnable {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile ErrorListener listener;

    public final RestoreExecutor restoreExecutor;
    public final ErrorCode errorCode;

    public ErrorNotifier(RestoreExecutor restoreExecutor, ErrorCode errorCode, byte mode) {
        this.restoreExecutor = restoreExecutor;
        this.errorCode = errorCode;
    }

    /**
     * A failed restore step ends the restore with its error.
     */
    @Override
    public void run() {
        if (errorCode != ErrorCode.SUCCESS) {
            restoreExecutor.onError(BackupError.INTERNAL_ERROR, errorCode);
        }
    }

    public void notifyError(ErrorCode errorCode) {
        mainHandler.post(new DispatchTask2(this, errorCode, (byte) 6));
    }
}
