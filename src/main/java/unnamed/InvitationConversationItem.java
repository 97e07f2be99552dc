package unnamed;

import android.graphics.Bitmap;

/**
 * An invitation received in the conversation: either a shared contact item or a contact's
 * descriptor with its name and avatar.
 */
public final class InvitationConversationItem extends ConversationItem {
    public final SendShareContactConversationItem sharedContact;
    public final Descriptor contactDescriptor;
    public final String contactName;
    public final Bitmap contactAvatar;

    public InvitationConversationItem(Descriptor descriptor, SendShareContactConversationItem sharedContact, Descriptor contactDescriptor, String contactName, Bitmap contactAvatar) {
        super(ItemType.PEER_SHARE_CONTACT, descriptor, null);
        this.sharedContact = sharedContact;
        this.contactDescriptor = contactDescriptor;
        this.contactName = contactName;
        this.contactAvatar = contactAvatar;
    }
}
