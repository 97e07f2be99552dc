package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

/**
 * A row of a contact list: the contact, its name and avatar, and what its row shows beside them.
 */
public abstract class ContactListRow extends ListItem implements Comparable<ContactListRow> {
    public String name;
    public Bitmap avatar;

    public ContactListRow(TwinmeApplicationImpl application, ContactChange contact, Bitmap avatar) {
        update(application, contact, avatar);
    }

    /**
     * Takes the contact's current name and the given avatar.
     */
    public void update(TwinmeApplicationImpl application, ContactChange contact, Bitmap avatar) {
        this.contact = contact;
        this.id = contact.getId();
        this.name = contact.getName();
        this.avatar = avatar;
    }

    /**
     * Rows are listed by their names, ignoring case; a row without a name comes first.
     */
    @Override
    public int compareTo(ContactListRow other) {
        if (this.name == null || other.name == null) {
            return this.name == null ? (other.name == null ? 0 : -1) : 1;
        }
        return this.name.compareToIgnoreCase(other.name);
    }

    /**
     * The label shown after the name, or null for none.
     */
    public abstract ContactBadge getBadge();

    public abstract boolean isSpecialKind();

    /**
     * A contact whose relation is authenticated (certification level 5) shows the certified icon.
     */
    public boolean hasStatus() {
        return this.contact instanceof Contact && ((Contact) this.contact).getCertificationLevel() == 5;
    }

    /**
     * Audio calls are open when the contact's capabilities carry flag 4.
     */
    public boolean hasAudio() {
        return this.contact.getCapabilities() != null && this.contact.getCapabilities().hasFlag(4);
    }

    /**
     * Video calls are open when the contact's capabilities carry flag 5.
     */
    public boolean hasVideo() {
        return this.contact.getCapabilities() != null && this.contact.getCapabilities().hasFlag(5);
    }
}
