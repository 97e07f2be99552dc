package unnamed;

/**
 * Delivers one descriptor event to an observer. The long constructor argument is not kept.
 */
public final class DispatchRunnable4 implements Runnable {
    public final byte kind;
    public final EventObserver target;
    public final CallReceiver item;
    public final BaseService service;
    public final Contact contact;

    public DispatchRunnable4(EventObserver observer, long ignored, CallReceiver event, byte kind) {
        this.kind = kind;
        this.target = observer;
        this.item = event;
        this.service = null;
        this.contact = null;
    }

    /**
     * The contact of a call screen's service, received (kind 0) or delivered (1) again.
     */
    public DispatchRunnable4(BaseService service, Contact contact, byte kind) {
        this.kind = kind;
        this.target = null;
        this.item = null;
        this.service = service;
        this.contact = contact;
    }

    @Override
    public void run() {
        if (this.service != null) {
            // The screen shows the contact again, with its avatar when it is loaded.
            this.service.updateView(this.service.observer, this.contact, this.service.decodeBitmap(this.contact));
            return;
        }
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
