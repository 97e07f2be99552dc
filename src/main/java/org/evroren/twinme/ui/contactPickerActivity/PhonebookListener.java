package org.evroren.twinme.ui.contactPickerActivity;

import models.ContactItem;

/**
 * Told when the invite button of a phonebook contact's row is pressed.
 */
public interface PhonebookListener {
    void onInvite(ContactItem contact, int pos);
}
