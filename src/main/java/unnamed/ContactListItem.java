package unnamed;

/**
 * A row of the share-contact list: 1 the header, 2 the section title, 3 a contact.
 */
public final class ContactListItem {
    public final int type;
    public final ShareableContact contact;

    public ContactListItem(int type, ShareableContact contact) {
        this.type = type;
        this.contact = contact;
    }
}
