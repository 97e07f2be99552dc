package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

import org.evroren.twinme.ui.EditContactActivity;

/**
 * Presenter of the contact edit screen: loads the contact and its avatar, then saves the new name
 * and description. Each step has a bit in changedFlags (asked) and its start and done bits in
 * clearedFlags, as in the other presenters.
 */
public final class ContactEditor extends BaseService {

    private static final int GET_CONTACT = 1;
    private static final int GET_CONTACT_DONE = 2;
    private static final int UPDATE_CONTACT = 256;
    private static final int UPDATE_CONTACT_DONE = 512;

    public final EditContactActivity screen;
    public final BitmapTarget target;
    public final UUID contactId;
    public int changedFlags = GET_CONTACT;
    public int clearedFlags = 0;
    public Contact contact;
    public String name;
    public String description;

    public ContactEditor(EditContactActivity screen, TwinmeContext twinmeContext, BitmapTarget target, UUID contactId) {
        super("ContactEditor", screen, twinmeContext, target);
        this.screen = screen;
        this.target = target;
        this.contactId = contactId;
        this.twinmeContextObserver = new TwinmeContext.DefaultObserver() {

            @Override
            public void onDeleteContact(long requestId, UUID deletedId) {
                if (contactId.equals(deletedId)) {
                    runOnUiThread(() -> target.onRequestCancelled(deletedId));
                }
            }
        };
        twinmeContext.addObserver(this.twinmeContextObserver);
        commit();
    }

    /**
     * The screen shows its progress while the asked steps run.
     */
    public final void apply() {
        this.screen.showProgressIndicator();
    }

    /**
     * Runs the next asked step that has not started; each step's answer runs commit again.
     */
    public final void commit() {
        if (!this.active) {
            return;
        }
        if ((this.changedFlags & GET_CONTACT) != 0 && (this.clearedFlags & GET_CONTACT) == 0) {
            this.clearedFlags |= GET_CONTACT;
            this.twinmeContext.getContact(this.contactId, (errorCode, value) -> onContact(value));
            return;
        }
        if ((this.changedFlags & UPDATE_CONTACT) != 0 && (this.clearedFlags & UPDATE_CONTACT) == 0 && this.contact != null) {
            this.clearedFlags |= UPDATE_CONTACT;
            long requestId = newRequestId(UPDATE_CONTACT);
            this.contact.name = this.name;
            this.contact.description = this.description;
            this.twinmeContext.updateContact(requestId, this.contact);
            finishOperation(requestId);
            this.clearedFlags |= UPDATE_CONTACT_DONE;
            runOnUiThread(this.screen::finish);
        }
    }

    private void onContact(Object value) {
        this.clearedFlags |= GET_CONTACT_DONE;
        if (!(value instanceof Contact)) {
            runOnUiThread(this.screen::finish);
            return;
        }
        Contact contact = (Contact) value;
        this.contact = contact;
        ImageSource avatarSource = contact.getAvatar();
        Bitmap avatar = avatarSource == null ? null : this.twinmeContext.evroren.imageService.getImage(avatarSource, 1);
        runOnUiThread(() -> this.target.onBitmapLoaded(contact, avatar));
        commit();
    }
}
