package unnamed;

/**
 * Hears the avatar loaded for a contact of a list and hands it to the view that shows it.
 */
public final class AvatarLoadCallback implements ValueConsumer {
    public final BaseService service;
    public final ContactChange contact;
    public final ValueConsumer consumer;

    public AvatarLoadCallback(BaseService service, ContactChange contact, ValueConsumer consumer) {
        this.service = service;
        this.contact = contact;
        this.consumer = consumer;
    }

    @Override
    public void accept(Object avatar) {
        consumer.accept(avatar);
    }
}
