package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells its listener of an error on the main thread; with no listener set, the error is dropped.
 * Run on a restore's executor (kind 5), it ends the restore when the step it answers failed.
 */
public final class ErrorNotifier implements Runnable {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public volatile ErrorListener listener;

    public final Object target;
    public final ErrorCode errorCode;
    public final byte kind;

    public ErrorNotifier(Object target, ErrorCode errorCode, byte kind) {
        this.target = target;
        this.errorCode = errorCode;
        this.kind = kind;
    }

    public void notifyError(ErrorCode errorCode) {
        mainHandler.post(new DispatchTask2(this, errorCode, (byte) 6));
    }

    @Override
    public void run() {
        if (errorCode != ErrorCode.SUCCESS) {
            ((RestoreExecutor) target).onError(BackupError.INTERNAL_ERROR, errorCode);
        }
    }
}
