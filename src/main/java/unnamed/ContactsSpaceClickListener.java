/*
 * Handles clicks on the contacts-space screen by mode. Modes 0 and 1 both reload the current
 * space's contacts through the contacts service, and any other mode empties the search field and
 * hides its clear button.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.spaces.ContactsSpaceActivity;

public final class ContactsSpaceClickListener implements View.OnClickListener
{
    public final byte mode;
    public final ContactsSpaceActivity activity;
    
    public ContactsSpaceClickListener(final ContactsSpaceActivity activity, final byte mode) {
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0:
                // Each click builds a new mode-0 callback bound to the activity.
                this.activity.contactsService.loadContacts(this.activity.currentSpace, new ContactsSpaceCallback(this.activity, (byte)0));
                break;
            case 1:
                this.activity.contactsService.loadContacts(this.activity.currentSpace, new ContactsSpaceCallback(this.activity, (byte)0));
                break;
            default:
                this.activity.searchEditText.setText((CharSequence)"");
                // Gone, the clear button also stops taking layout space.
                this.activity.clearImageView.setVisibility(View.GONE);
                break;
        }
    }
}
