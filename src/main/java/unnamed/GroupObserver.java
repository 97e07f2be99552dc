/*
 * Callbacks that the group service makes on the group capabilities screen: contacts, the group
 * with its members and descriptor, spaces, members leaving, conversation items, the service's
 * ready, online and offline states, and groups or contacts created and deleted.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;
import java.util.UUID;

/**
 * What the group capabilities screen hears from the group service.
 */
public interface GroupObserver {

    void onGetContacts(List contacts);

    /**
     * The group, its members and its descriptor arrive together in one call.
     */
    void onGetGroup(ContactInfo contact, List members, GroupDescriptor groupDescriptor);

    void onCreateContact(Contact contact, Bitmap avatar);

    void onLeaveGroup(ContactInfo group, UUID memberTwincodeId);

    void onUpdateSpace(Space space, Bitmap avatar);

    void onUpdateContact(Contact contact, Bitmap avatar);

    void onSetCurrentSpace(Space space);

    /**
     * Takes no arguments, so the screen is not told which group was missing.
     */
    void onErrorGroupNotFound();

    void onGetGroupMemberContent(Conversation conversation, ConversationItem conversationItem);

    void onEvrorenReady();

    void onCreateGroup(ContactInfo groupInfo);

    void onDeleteContact(UUID contactId);

    void onEvrorenOnline();

    void onEvrorenOffline();

    void onDeleteGroup(UUID groupId);
}
