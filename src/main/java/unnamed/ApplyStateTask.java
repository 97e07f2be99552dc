package unnamed;

import java.util.List;

/**
 * Takes the purchases the store answered to the purchase manager, then runs the follow-up task.
 */
public final class ApplyStateTask {
    public final PurchaseManager manager;
    public final Runnable next;
    public final byte kind;

    public ApplyStateTask(PurchaseManager manager, Runnable next, byte kind) {
        this.manager = manager;
        this.next = next;
        this.kind = kind;
    }

    public void onResult(jr status, List purchases) {
        this.manager.onPurchasesResult(status, purchases);
        this.next.run();
    }
}
