package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import org.evroren.twinme.ui.TwinmeApplicationImpl;

public class BadgeAwareAvatar extends ContactListRow {

    public ContactBadge badge;

    public SuggestionEntry placeholder;

    public BadgeAwareAvatar(TwinmeApplicationImpl application, ContactChange item, Bitmap bitmap) {

        super(application, item, bitmap);

        badge = null;
    }

    @Override
    public final ContactBadge getBadge() {
        return badge;
    }

    @Override
    public final boolean isSpecialKind() {
        if (this.contact instanceof Contact) {
            Contact contact = (Contact) this.contact;
            // Only contacts of type 5 count as the special kind.
            return contact.isRoom();
        }
        return false;
    }

    /**
     * A contact that is not subscribed gets badge 2, even if it is also unpaired. A subscribed but
     * unpaired contact gets badge 1. Paired, subscribed contacts and items that are not contacts
     * have no badge.
     */
    public final void updateBadge(Context context) {
        if (contact instanceof Contact) {
            Contact contact = (Contact) this.contact;
            if (!contact.isSubscribed()) {
                badge = new ContactBadge(context, 2);

            } else if (!contact.isPaired()) {
                badge = new ContactBadge(context, 1);

            } else {
                badge = null;
            }

        } else {
            badge = null;
        }
    }

    /** The invitation to the group that the member has not answered yet, or null. */
    public GroupInvitationDescriptor invitation;

    /** The item is shown on the activity: its badge is made with the activity's resources. */
    public final void attachActivity(TwinmeActivity activity) {
        updateBadge(activity);
    }
}
