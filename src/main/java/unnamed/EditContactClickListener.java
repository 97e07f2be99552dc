package unnamed;

import android.view.View;

import org.evroren.twinme.ui.EditContactActivity;

/**
 * Type 0 closes the screen, 1 refreshes the views, and any other value saves the edited contact.
 */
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
                // Saving needs saving enabled, the editor and the contact all present; otherwise
                // the click does nothing.
                if (editContactActivity.saveEnabled && editContactActivity.contactLoadTask != null && editContactActivity.contact != null) {
                    editContactActivity.hideKeyboard();
                    // Dims the save button while the update runs.
                    editContactActivity.bottomView.setAlpha(0.5f);
                    TwinmeContext serviceContext = editContactActivity.getTwinmeContext();
                    Contact contact = editContactActivity.contact;
                    serviceContext.assertNotNull(ErrorReason.NULL_SUBJECT, contact, 420);
                    // An empty name field keeps the contact's current name; an empty description
                    // keeps the stored one only when it exists.
                    String nullToEmpty = StringUtils.nullToEmpty(editContactActivity.firstEditText);
                    boolean isEmpty = nullToEmpty.isEmpty();
                    String str = nullToEmpty;
                    if (isEmpty) {
                        str = editContactActivity.contact.getName();
                    }
                    String nullToEmpty2 = StringUtils.nullToEmpty(editContactActivity.secondEditText);
                    if (nullToEmpty2.isEmpty() && editContactActivity.contact.getDescription() != null) {
                        nullToEmpty2 = editContactActivity.contact.getDescription();
                    }
                    // Commits only when the name or description differs from the loaded values;
                    // unchanged input just closes the screen.
                    if (editContactActivity.contact != null && str != null && (!str.equals(editContactActivity.contactName) || (nullToEmpty2 != null && !nullToEmpty2.equals(editContactActivity.contactDescription)))) {
                        ContactEditor messageEditor = editContactActivity.contactLoadTask;
                        Contact contact2 = editContactActivity.contact;
                        int i4 = messageEditor.changedFlags | 256;
                        // -769 is ~0x300, so bits 256 and 512 are cleared here while 256 is set in
                        // changedFlags.
                        messageEditor.clearedFlags = messageEditor.clearedFlags & (-769);
                        messageEditor.changedFlags = i4;
                        messageEditor.contact = contact2;
                        messageEditor.name = str;
                        messageEditor.description = nullToEmpty2;
                        messageEditor.apply();
                        messageEditor.commit();
                        break;
                    } else {
                        editContactActivity.finish();
                        break;
                    }
                }
                break;
        }
    }

    public EditContactClickListener(EditContactActivity editContactActivity, byte b) {
        this.type = b;
        this.activity = editContactActivity;
    }
}
