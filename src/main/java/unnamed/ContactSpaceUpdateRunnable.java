package unnamed;

/**
 * Tells one observer, on the executor, of a contact moved to another space: the contact changed,
 * and so did the space it left.
 */
public final class ContactSpaceUpdateRunnable implements Runnable {
    public final EvrorenEventObserver observer;
    public final long requestId;
    public final Contact contact;
    public final Space oldSpace;

    public ContactSpaceUpdateRunnable(EvrorenEventObserver observer, long requestId, Contact contact, Space oldSpace) {
        this.observer = observer;
        this.requestId = requestId;
        this.contact = contact;
        this.oldSpace = oldSpace;
    }

    @Override
    public void run() {
        this.observer.onImageDescriptorUpdated(this.requestId, this.contact);
        if (this.oldSpace != null) {
            this.observer.onFileDescriptorUpdated(this.requestId, this.oldSpace);
        }
    }
}
