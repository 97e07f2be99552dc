package unnamed;

/**
 * Tells a call list presenter's screen, on its thread, the size of a loaded list.
 */
public final class CountDispatchTask implements Runnable {

    public final CallService2 owner;
    public final int count;
    public final byte kind;

    public CountDispatchTask(CallService2 owner, int count, byte kind) {
        this.owner = owner;
        this.count = count;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.owner.listener != null) {
            this.owner.listener.onCount(this.count);
        }
    }
}
