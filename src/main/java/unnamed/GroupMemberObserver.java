package unnamed;

import android.graphics.Bitmap;

import java.util.List;
import java.util.UUID;

/**
 * What the group member screen hears from the group service about the group.
 */
public interface GroupMemberObserver {

    void onUpdateGroup(ContactInfo contactInfo, Bitmap bitmap);

    void onGetGroup(ContactInfo contactInfo, List memberList, GroupDescriptor groupDescriptor);

    void onLeaveGroup(ContactInfo contactInfo, UUID memberTwincodeId);

    void onErrorGroupNotFound();

    void onGetGroupMemberContent(Conversation conversation, ConversationItem conversationItem);

    void onDeleteGroup(UUID groupId);
}
