/*
 * Turns a result callback into a task queued on the restore executor. The kind chosen at
 * construction decides how the result data is cast and which task is queued, so a kind that does
 * not match the data's type throws ClassCastException.
 */
package unnamed;

import java.util.List;

public final class ResultDispatcher implements RequestResultCallback {

    public final RestoreExecutor handler;
    public final byte kind;

    public ResultDispatcher(RestoreExecutor handler, byte kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object data) {
        RestoreExecutor handler = this.handler;
        switch (kind) {
            case 0:
                Integer value = (Integer) data;
                handler.execute(new TaskRunnable5(handler, errorCode, value, (byte) 18));
                return;
            case 1:
                BackupFileInfo info = (BackupFileInfo) data;
                handler.execute(new TaskRunnable5(handler, errorCode, info, (byte) 19));
                return;
            // Kinds 2 and 3 discard the data; kind 3 also drops the error code and queues a commit
            // callback.
            case 2:
                Void v = (Void) data;
                handler.execute(new ErrorNotifier(handler, errorCode, (byte) 5));
                return;
            case 3:
                Void v2 = (Void) data;
                handler.execute(new RestoreCommitCallback(handler, (byte) 5));
                return;
            // Every other kind, negative ones included, expects a List.
            default:
                List list = (List) data;
                handler.execute(new TaskRunnable5(handler, errorCode, list, (byte) 21));
        }
    }
}
