package unnamed;

/**
 * Receives the twincode of a contact that we shared, once the peer answered the share: when it
 * accepted (mode 0) the shared contact takes that twincode as its peer's and is saved; when it
 * declined (mode 1) the contact is only refreshed for the screens.
 */
public final class ContactShareCallback implements RequestResultCallback {

    public final ConversationNotificationHandler handler;
    public final ContactShareDescriptor descriptor;
    public final byte mode;

    public ContactShareCallback(ConversationNotificationHandler handler, ContactShareDescriptor descriptor, byte mode) {
        this.handler = handler;
        this.descriptor = descriptor;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object twincode) {
        Contact contact = this.descriptor.sharedContact;
        if (errorCode != ErrorCode.SUCCESS || !(twincode instanceof Connection2) || contact == null) {
            return;
        }
        TwinmeContext context = this.handler.context;
        if (this.mode == 0) {
            contact.setPeerTwincodeOutbound((Connection2) twincode);
            context.updateContact(context.newRequestId(), contact);
        } else {
            context.requestContactUpdate(context.newRequestId(), contact);
        }
    }
}
