package unnamed;

import android.util.Log;

/**
 * The answer to the authentication of a restored account: kind 2 for the first try, kind 3 for a
 * retry after the connection was lost. Once authenticated, the restore waits for the user's
 * confirmation; after a retry, the commit on the server is asked again.
 */
public final class RestoreCallback implements RequestResultCallback {
    public final RestoreExecutor executor;
    public final byte kind;

    public RestoreCallback(RestoreExecutor executor, byte kind) {
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        RestoreExecutor executor = this.executor;
        if (errorCode != ErrorCode.SUCCESS) {
            Log.e("RestoreExecutor", (kind == 3 ? "Retried authentication failed: " : "Authentication failed: ") + errorCode);
            executor.onError(BackupError.INVALID_KEY, errorCode);
            return;
        }
        executor.execute(kind == 3 ? executor::commit : executor::waitConfirm);
    }
}
