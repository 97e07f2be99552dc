/*
 * Runnable that, when run, calls one ProgressListener method chosen by kind: 0 calls onCancel, 1
 * calls onStart, and any other value calls onComplete.
 */
package unnamed;

public final class DeferredActionTask implements Runnable {
    public final byte kind;
    public final ProgressListener target;

    /**
     * kind is fixed at construction, so a given task makes the same call every time it runs.
     */
    public DeferredActionTask(ProgressListener progressListener, byte kind) {
        this.kind = kind;
        this.target = progressListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.target.onCancel();
                return;
            case 1:
                this.target.onStart();
                return;
            default:
                this.target.onComplete();
                return;
        }
    }
}
