package unnamed;

/**
 * Delivers one descriptor event to an observer. The long constructor argument is not kept.
 */
public final class DispatchRunnable4 implements Runnable {
    public final byte kind;
    public final EventObserver target;
    public final CallReceiver item;

    public DispatchRunnable4(EventObserver observer, long ignored, CallReceiver event, byte kind) {
        this.kind = kind;
        this.target = observer;
        this.item = event;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                this.target.onDescriptorAdded(this.item);
                break;
            // Any kind other than 0 is treated as an update.
            default:
                this.target.onDescriptorUpdated(this.item);
        }
    }
}
