package unnamed;

import java.util.List;

import org.evroren.twinme.ui.spaces.ContactsSpaceActivity;

/**
 * Gives the contacts screen of a space the contacts loaded for it (kind 0).
 */
public final class ContactsSpaceCallback implements RequestResultCallback {
    public final ContactsSpaceActivity activity;
    public final byte kind;

    public ContactsSpaceCallback(ContactsSpaceActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode == ErrorCode.SUCCESS && result instanceof List) {
            this.activity.runOnUiThread(() -> this.activity.onGetContacts((List) result));
        }
    }
}
