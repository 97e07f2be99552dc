package unnamed;

/**
 * The avatar of a contact row: the presenter loads it for the contact, and the row's consumer
 * shows it, or the default avatar when the contact has no picture.
 */
public final class AvatarCallback implements ValueConsumer {

    public final BaseService presenter;
    public final ContactChange contact;
    public final ValueConsumer consumer;

    public AvatarCallback(BaseService presenter, ContactChange contact, ValueConsumer consumer) {
        this.presenter = presenter;
        this.contact = contact;
        this.consumer = consumer;
    }

    @Override
    public void accept(Object avatar) {
        this.consumer.accept(avatar != null ? avatar : this.presenter.twinmeContext.getDefaultAvatar());
    }
}
