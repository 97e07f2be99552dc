/*
 * Reacts after each edit of a text field by dispatching on mode to the screen passed as target.
 * Most modes show or hide a clear, invite or send control depending on whether the trimmed text is
 * non-empty. Search screens also pass the trimmed text to their contact or secret space lookup.
 * The target must be the activity or view its mode expects, or the cast throws ClassCastException.
 * Only afterTextChanged does any work; the other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import mobi.skred.app.R;

import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.callActivity.AddCallParticipantActivity;
import org.evroren.twinme.ui.callActivity.CallConversationView;
import org.evroren.twinme.ui.groups.AddGroupMemberActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InvitationSubscriptionActivity;
import org.evroren.twinme.ui.newConversationActivity.NewConversationActivity;
import org.evroren.twinme.ui.shareActivity.ShareActivity;
import org.evroren.twinme.ui.spaces.ContactsSpaceActivity;
import org.evroren.twinme.ui.spaces.SecretSpaceActivity;

/**
 * Text watcher of the search and code fields; the mode tells which screen owns the field.
 */
public final class SearchTextWatcher implements TextWatcher {

    /**
     * Held as Object because its class depends on mode; each case casts it to the class that case
     * expects.
     */
    public final Object target;
    /**
     * Handled values are 0, 1, 2, 6, 7, 10, 12 and 15; any other value falls to the ShareActivity
     * branch.
     */
    public final byte mode;

    public SearchTextWatcher(Object target, byte mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Whitespace-only input counts as empty.
        boolean hasText = !s.toString().trim().isEmpty();
        // Every case returns after its work, so no case runs into the next.
        switch (this.mode) {
            case 0:
                // The clear button shows only while there is text, but the lookup below still runs
                // when the field is cleared, with an empty query.
                show(((AddCallParticipantActivity) this.target).clearImageView, hasText);
                ((AddCallParticipantActivity) this.target).controller.findContacts(s.toString().trim());
                return;
            case 1:
                // The invite button appears once a code is typed.
                show(((AddContactActivity) this.target).inviteView, hasText);
                return;
            case 2:
                show(((AddGroupMemberActivity) this.target).clearImageView, hasText);
                ((AddGroupMemberActivity) this.target).presenter.findContacts(s.toString().trim());
                return;
            case 6:
                ((CallConversationView) this.target).updateSendButton();
                return;
            case 7:
                show(((ContactsSpaceActivity) this.target).clearImageView, hasText);
                ((ContactsSpaceActivity) this.target).contactsService.findContacts(s.toString().trim());
                return;
            case 10:
                show(((InvitationSubscriptionActivity) this.target).twincodeInviteView, hasText);
                return;
            case 12:
                show(((NewConversationActivity) this.target).clearImageView, hasText);
                ((NewConversationActivity) this.target).presenter.findContacts(s.toString().trim());
                return;
            case 15:
                // The send button is dimmed while the name is empty, as in the call conversation.
                View sendView = ((SecretSpaceActivity) this.target).findViewById(R.id.secret_space_activity_send_view);
                sendView.setAlpha(hasText ? 1.0f : 0.5f);
                // The secret space of that name, if any, is what the send button reaches.
                ((SecretSpaceActivity) this.target).service.findSecretSpaces(s.toString().trim());
                return;
            // Any unlisted mode, such as 3 or 4, lands here and treats target as a ShareActivity.
            default:
                show(((ShareActivity) this.target).clearImageView, hasText);
                ((ShareActivity) this.target).shareService.findContacts(s.toString().trim());
        }
    }

    /**
     * Changes the visibility only when it differs from the current one.
     */
    private static void show(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
        int visibility = visible ? View.VISIBLE : View.GONE;
        // A missing view, for example one a layout does not contain, is skipped rather than
        // failing.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
