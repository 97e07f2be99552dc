package unnamed;

/**
 * The observer of the scan menu: scan a contact's code, invite a contact, and the menu closed.
 */
public interface ScanListener {

    void startScanContact();

    void startInvite();

    void bindView();
}
