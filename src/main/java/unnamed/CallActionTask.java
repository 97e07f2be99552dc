/*
 * Runnable that turns a stored kind byte into one call on an event observer, so each observer
 * event can be posted as its own task; several kinds share the same target call.
 */
package unnamed;

public final class CallActionTask implements Runnable {
    public final byte kind;
    public final EvrorenEventObserver target;

    public CallActionTask(EvrorenEventObserver target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kinds 1 and 8 both report a count of 4, kinds 5 and 9 both start, and kinds 6 and 10
        // both report an error; kind 7, any value above 10 and any negative kind all end in
        // onReady.
        switch (this.kind) {
            case 0:
                this.target.onConnected();
                return;
            case 1:
                this.target.onCount(4);
                return;
            case 2:
                this.target.onCount(1);
                return;
            case 3:
                this.target.onCount(3);
                return;
            case 4:
                this.target.onDisconnected();
                return;
            case 5:
                this.target.onStart();
                return;
            case 6:
                this.target.onError();
                return;
            case 7:
                this.target.onReady();
                return;
            case 8:
                this.target.onCount(4);
                return;
            case 9:
                this.target.onStart();
                return;
            case 10:
                this.target.onError();
                return;
            default:
                this.target.onReady();
        }
    }
}
