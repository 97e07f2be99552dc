/*
 * Runs one deferred action on a list controller when posted: mode 0 performs the deferred update,
 * and every other mode performs the deferred refresh.
 */
package unnamed;

public final class DeferredTaskRunnable implements Runnable
{
    public final ListController target;
    public final byte mode;
    
    public DeferredTaskRunnable(final ListController target, final byte mode) {
        this.mode = mode;
        this.target = target;
    }
    
    @Override
    public final void run() {
        switch (this.mode) {
            default:
                this.target.performDeferredRefresh();
                break;
            case 0:
                this.target.performDeferredUpdate();
                break;
        }
    }
}
