package unnamed;

import android.graphics.Bitmap;

/**
 * An invitation to a group that the user sent in the conversation: the group's name and avatar,
 * and how far the peer got with the invitation (status, as StatusUtils.toIndex counts it:
 * 0 pending, 1 accepted, 2 joined, 3 declined, 4 refused).
 */
public final class SendShareContactConversationItem extends ConversationItem {
    public final String name;
    public Bitmap avatar;

    public SendShareContactConversationItem(Descriptor descriptor, String name, Bitmap avatar) {
        super(ItemType.INVITATION, descriptor, null);
        this.name = name;
        this.avatar = avatar;
    }
}
