package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.UUID;

import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.baseItemActivity.ItemDescriptor;

/**
 * A member in the list of a group: its id, name and avatar, and the invitation it joined with.
 */
public class MemberItem extends ListItem {
    public String name;
    public Bitmap avatar;
    public UUID avatarId;
    public GroupInvitationDescriptor invitation;

    public MemberItem(TwinmeApplicationImpl application, ContactWrapper member, Bitmap avatar) {
        update(application, member, avatar);
    }

    /**
     * Takes the member's current name and the given avatar, or the default one when it has none.
     */
    public void update(TwinmeApplicationImpl application, ContactWrapper member, Bitmap avatar) {
        Contact contact = member.member;
        this.id = contact.getId();
        this.name = contact.getName();
        this.avatar = avatar != null ? avatar : application.getDefaultAvatar();
    }

    /**
     * Shows the avatar loaded for the member and keeps it among the loaded avatars, by its id.
     */
    public void updateAvatar(HashMap avatars, UUID avatarId, Bitmap avatar) {
        this.avatarId = avatarId;
        this.avatar = avatar;
        avatars.put(avatarId, avatar);
    }

    /** In a conversation's member list: the change of the conversation that the row shows, if any. */
    public ItemDescriptor conversationChange;
    /** In a call's member list: the participant that the row shows. */
    public ParticipantRecord participant;
}
