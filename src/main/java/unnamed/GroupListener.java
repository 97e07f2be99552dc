/*
 * Callbacks that a group service makes on the group creation screen, one per outcome: the service
 * being ready, space and conversation updates, groups created, deleted or updated, contacts and
 * their pictures, and the group limit.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;
import java.util.UUID;

/**
 * What the group creation screen hears from the group service.
 */
public interface GroupListener {

    void onServiceReady();

    void onSpaceUpdated(Space space, Bitmap avatar);

    void onConversationUpdated(Conversation conversation, GroupInvitationDescriptor item);

    void onGroupCreated(ContactInfo contact);

    void onGroupDeleted(ContactInfo contactInfo, UUID memberTwincodeId);

    void onGroupAvatar(ContactInfo groupInfo, Bitmap avatar);

    /**
     * items is a raw List, so this interface fixes no element type for it.
     */
    void onUpdateGroup(ContactInfo groupInfo, List items, GroupDescriptor groupDescriptor);

    void onUpdateGroupRemoved(UUID twincodeId);

    void onDeleteContact(UUID contactId);

    void onContactImage(Contact contact, Bitmap bitmap);

    void onContactAvatar(Contact contact, Bitmap bitmap);

    void onGetContacts(List contacts);

    /**
     * Carries no arguments; the screen learns only that the limit was hit.
     */
    void onGroupLimitReached();

    void showFallbackView();

    void onRefresh();
}
