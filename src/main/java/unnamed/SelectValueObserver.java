package unnamed;

/**
 * Told which way of adding a contact was picked: scanning an invitation or inviting one.
 */
public interface SelectValueObserver {
    void scanInvitation();

    void inviteContact();
}
