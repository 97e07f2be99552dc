package unnamed;

import android.app.Activity;
import android.util.Log;

/**
 * A deferred step of its target; the kind tells which: a screen to close, an export pass, an SCO timeout, an observer to tell.
 */
public final class ExportTaskRunnable implements Runnable {

    public final Object target;
    public final byte kind;
    public final long requestId;

    public ExportTaskRunnable(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
        this.requestId = 0L;
    }

    /**
     * A configuration observer told of the request that updated the configuration.
     */
    public ExportTaskRunnable(Object target, long requestId) {
        this.target = target;
        this.kind = -1;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case -1:
                ((ThrottledErrorReporter) this.target).onEvent(this.requestId, ErrorCode.SUCCESS, null);
                break;
            case 5:
            case 17:
                ((Activity) this.target).finish();
                break;
            case 6: {
                // One pass of the export worker, on the executor's thread.
                ExportExecutor executor = (ExportExecutor) this.target;
                ExportWorker worker = executor.getExportWorker();
                if (worker != null) {
                    worker.run(executor);
                    executor.onWorkerDone(worker.getState());
                }
                break;
            }
            case 20:
                ((InvitationRoomService) this.target).onOperation();
                break;
            case 22: {
                // The headset did not connect its SCO link in time: the attempt is given up.
                BluetoothScoManager manager = (BluetoothScoManager) this.target;
                if (manager.state == HeadsetState.SCO_CONNECTING) {
                    manager.audioManager.stopBluetoothSco();
                    manager.audioManager.setBluetoothScoOn(false);
                    manager.state = HeadsetState.HEADSET_AVAILABLE;
                    manager.notifyListener();
                }
                break;
            }
            default:
                Log.w("ExportTaskRunnable", "No step of kind " + this.kind + " for " + this.target);
                break;
        }
    }
}
