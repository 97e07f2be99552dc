package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Kind selects one of three tasks, and the meaning of owner, argument and target depends on the
 * constructor used.
 */
public final class TaskRunnable3 implements Runnable {
    public final byte kind;
    public Object owner;
    public Object argument;
    public Object target;

    public TaskRunnable3(ShortcutCacheTask shortcutCacheTask, String key, PendingFuture future) {
        this.kind = 1;
        this.owner = shortcutCacheTask;
        this.target = key;
        this.argument = future;
    }

    public TaskRunnable3(InAppPurchaseClient purchaseClient, PendingResultHolder purchaseListenerHolder, PurchaseManager purchaseManager) {
        this.kind = 2;
        this.target = purchaseClient;
        this.argument = purchaseListenerHolder;
        this.owner = purchaseManager;
    }

    /**
     * No constructor sets the fields for kind 0; target, argument and owner must be assigned
     * before run.
     */
    public TaskRunnable3() {
        this.kind = 0;
    }

    @Override
    public final void run() {
        Object result;
        switch (kind) {
            case 2: {
                InAppPurchaseClient.dispatchResult((InAppPurchaseClient) this.target, (PendingResultHolder) this.argument, (PurchaseManager) this.owner);
                break;
            }
            case 1: {
                ShortcutCacheTask shortcutCacheTask = (ShortcutCacheTask) this.owner;
                // The pending entry is removed first, even when the future was cancelled.
                shortcutCacheTask.registry.pending.remove((String) this.target);
                Future future = (PendingFuture) this.argument;
                // A cancelled future is left alone. A failed one hands its exception to the task
                // result.
                if (!future.isCancelled()) {
                    try {
                        // Called only to surface a failure; the value is discarded.
                        future.get();
                    } catch (Exception exception) {
                        shortcutCacheTask.result.setException(exception);
                    }
                }
                break;
            }
            case 0: {
                result = null;
                try {
                    result = ((Callable) this.target).call();
                }
                catch (Exception exception) {}
                ConsumerAdapter consumer = (ConsumerAdapter) this.argument;
                ((Handler) this.owner).post(new SwitchTask(consumer, result, (byte) 11));
                break;
            }
        }
    }
}
