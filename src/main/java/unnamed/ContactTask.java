package unnamed;

/** Runs on the main thread after a contact's image changed (kind 15): the old avatar is forgotten and the new one loaded for the screen. */
public final class ContactTask implements Runnable {
    public final byte kind;
    public final BaseService service;
    public final Contact contact;

    public ContactTask(BaseService service, Contact contact, byte kind) {
        this.kind = kind;
        this.service = service;
        this.contact = contact;
    }

    @Override
    public void run() {
        service.clear();
        if (contact.getAvatar() != null) {
            service.loadImage(contact, null);
        } else {
            service.updateView(service.view, contact, null);
        }
    }
}
