/*
 * Handles clicks on the contact edit screen. Type 0 closes the screen, type 1 hides the keyboard,
 * and any other type saves the contact. A save needs saving to be enabled and both the editor and
 * the contact to be loaded; otherwise the click does nothing. If the edited fields match the
 * loaded name and description, the screen just closes. Otherwise the changes go to the contact
 * editor, which applies and commits them.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.EditContactActivity;

public final class EditContactClickListener implements View.OnClickListener {

    public final byte type;
    public final EditContactActivity activity;

    @Override
    public final void onClick(View view) {
        EditContactActivity editContactActivity = this.activity;
        switch (this.type) {
            case 0:
                int i2 = EditContactActivity.defaultFlags;
                editContactActivity.finish();
                break;
            case 1:
                int i3 = EditContactActivity.defaultFlags;
                editContactActivity.hideKeyboard();
                break;
            default:
                int i = EditContactActivity.defaultFlags;
                // Any of these missing ends the click with no visible change.
                if (editContactActivity.saveEnabled && editContactActivity.contactLoadTask != null && editContactActivity.contact != null) {
                    editContactActivity.hideKeyboard();
                    // The bottom bar is dimmed to half opacity while the save goes ahead.
                    editContactActivity.bottomView.setAlpha(0.5f);
                    TwinmeContext serviceContext = editContactActivity.getTwinmeContext();
                    Contact contact = editContactActivity.contact;
                    // The contact is checked with a reason code and a number before any field is
                    // read from it.
                    serviceContext.assertNotNull(ErrorReason.NULL_SUBJECT, contact, 420);
                    String typedName = StringUtils.nullToEmpty(editContactActivity.firstEditText);
                    boolean isEmpty = typedName.isEmpty();
                    String name = typedName;
                    // An empty name field keeps the contact's current name, so a save can never
                    // clear the name.
                    if (isEmpty) {
                        name = editContactActivity.contact.getName();
                    }
                    String description = StringUtils.nullToEmpty(editContactActivity.secondEditText);
                    // An empty description keeps the stored one when there is one. Otherwise it is
                    // saved as an empty string.
                    if (description.isEmpty() && editContactActivity.contact.getDescription() != null) {
                        description = editContactActivity.contact.getDescription();
                    }
                    // It saves only if the name or the description differs from the values loaded
                    // onto the activity. With no change, the screen just closes.
                    if (editContactActivity.contact != null && name != null && (!name.equals(editContactActivity.contactName) || (description != null && !description.equals(editContactActivity.contactDescription)))) {
                        ContactEditor editor = editContactActivity.contactLoadTask;
                        Contact contact2 = editContactActivity.contact;
                        // Sets the 256 bit in the changed flags. Masking with -769, which is ~768,
                        // clears the 256 and 512 bits in the cleared flags, so that change is not
                        // also marked as cleared.
                        int changedFlags = editor.changedFlags | 256;
                        editor.clearedFlags = editor.clearedFlags & (-769);
                        editor.changedFlags = changedFlags;
                        editor.contact = contact2;
                        editor.name = name;
                        editor.description = description;
                        // apply() runs before commit(), after all of the editor's fields have been
                        // filled in.
                        editor.apply();
                        editor.commit();
                        break;
                    } else {
                        editContactActivity.finish();
                        break;
                    }
                }
                break;
        }
    }

    public EditContactClickListener(EditContactActivity editContactActivity, byte type) {
        this.type = type;
        this.activity = editContactActivity;
    }
}
