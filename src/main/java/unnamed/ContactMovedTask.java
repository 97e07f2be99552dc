package unnamed;

/**
 * Tells a contact observer, on the executor, that the contact moved to another space.
 */
public final class ContactMovedTask implements Runnable {

    public final ContactObserver observer;
    public final long requestId;
    public final ContactInfo contact;
    public final Space space;

    public ContactMovedTask(ContactObserver observer, long requestId, ContactInfo contact, Space space) {
        this.observer = observer;
        this.requestId = requestId;
        this.contact = contact;
        this.space = space;
    }

    @Override
    public void run() {
        this.observer.onMoveToSpace(this.requestId, this.contact, this.space);
    }
}
