/*
 * Runs one of two jobs: kind 2 hands a billing connection, a listener holder and a purchase
 * manager to BillingConnection.dispatchResult, and kind 0 calls a Callable and posts its result
 * through a Handler to a consumer.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;

/**
 * Kind selects one of two tasks, and the meaning of owner, argument and target depends on the
 * constructor used.
 */
public final class TaskRunnable3 implements Runnable {
    public final byte kind;
    public Object owner;
    public Object argument;
    public Object target;

    public TaskRunnable3(BillingConnection purchaseClient, PendingResultHolder purchaseListenerHolder, PurchaseManager purchaseManager) {
        this.kind = 2;
        this.target = purchaseClient;
        this.argument = purchaseListenerHolder;
        this.owner = purchaseManager;
    }

    /**
     * Leaves owner, argument and target null; before run they must hold a Handler, a
     * ConsumerAdapter and a Callable.
     */
    public TaskRunnable3() {
        this.kind = 0;
    }

    @Override
    public final void run() {
        Object result;
        switch (kind) {
            case 2: {
                BillingConnection.dispatchResult((BillingConnection) this.target, (PendingResultHolder) this.argument, (PurchaseManager) this.owner);
                break;
            }
            case 0: {
                result = null;
                // An exception from the Callable is dropped and null is posted, so the consumer
                // sees null both for a null result and for a failure.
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
