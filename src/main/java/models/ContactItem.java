package models;

import java.util.ArrayList;
import java.util.List;

import unnamed.Originator;

/**
 * An entry of a contact list: an address book contact with its phone numbers, or a contact or a
 * group of the app; the list marks it as selected.
 */
public class ContactItem {

    public final long itemId;
    public final List<String> phoneNumbers;
    /** The name that the address book gives the contact. */
    public String name;
    private final Originator originator;
    private boolean selected;

    public ContactItem(long itemId, List<String> phoneNumbers) {

        this.itemId = itemId;
        this.phoneNumbers = phoneNumbers != null ? phoneNumbers : new ArrayList<>();
        this.originator = null;
    }

    public ContactItem(long itemId, Originator originator) {

        this.itemId = itemId;
        this.phoneNumbers = new ArrayList<>();
        this.originator = originator;
    }

    public Originator getOriginator() {

        return originator;
    }

    public boolean isSelected() {

        return selected;
    }

    public void setSelected(boolean selected) {

        this.selected = selected;
    }
}
