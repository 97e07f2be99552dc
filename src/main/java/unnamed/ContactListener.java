package unnamed;

/**
 * Gets the contact that a lookup by id finds, or the error that stopped it.
 */
public interface ContactListener {

    void onGetContact(ErrorCode errorCode, Contact contact);
}
