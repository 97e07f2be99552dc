package unnamed;

/**
 * Kind 1: the peer did not support a feature asked on the contact's twincode; the contact is loaded
 * again so that its screen shows what the peer supports.
 */
public final class ContactRetryTask implements Runnable {
    public final ContactService service;
    public final byte kind;

    public ContactRetryTask(ContactService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (service.id != null && service.observer != null) {
            service.getContact(service.id);
        }
    }
}
