package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.UUID;

import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.groups.EditGroupActivity;

/**
 * Presenter of the group edit screen: loads the group with its members and avatar, and saves the
 * name, description and avatar that the user changed (work 0x2000, started 0x2000, done 0x4000).
 */
public final class GroupManager extends BaseService {
    public final EditGroupActivity activity;
    public Group group;
    public String name;
    public String description;
    public Bitmap avatar;
    public File avatarFile;
    public int work;
    public int state;

    public GroupManager(EditGroupActivity activity, TwinmeContext twinmeContext, Object observer) {
        super("GroupManager", activity, twinmeContext, observer);
        this.activity = activity;
    }

    /**
     * Loads the group; the screen gets it with its members and descriptor, or hears it is gone.
     */
    public void getGroup(UUID groupId, boolean withMembers) {
        this.twinmeContext.getGroup(groupId, (errorCode, result) -> {
            Group group = (Group) result;
            if (errorCode != ErrorCode.SUCCESS || group == null) {
                runOnUiThread(() -> this.activity.onGroupDeleted(null, groupId));
                return;
            }
            this.group = group;
            ContactRef twincode = group.getTwincode();
            GroupDescriptor descriptor = twincode == null ? null : this.twinmeContext.evroren.conversationService.groupContext.store.loadGroup(twincode.twincodeId);
            java.util.List members = withMembers ? this.twinmeContext.getGroupMembers(group) : new java.util.ArrayList();
            runOnUiThread(() -> this.activity.onGroupLoaded(group, members, descriptor));
        });
    }

    /**
     * Hands the group's avatar to the consumer on the main thread; a group keeps no picture of its
     * own, so it is the application's group avatar.
     */
    public void getGroupAvatar(Group group, ValueConsumer consumer) {
        Bitmap bitmap = TwinmeApplicationImpl.getApplication(this.activity).getDefaultGroupAvatar();
        runOnUiThread(() -> consumer.accept(bitmap));
    }

    public void prepareUpdate() {
        this.running = true;
    }

    /**
     * Saves the changes once asked; the screen then gets the avatar again, which closes it.
     */
    @Override
    public void onOperation() {
        if ((this.work & 0x2000) == 0 || (this.state & 0x2000) != 0 || this.group == null) {
            return;
        }
        this.state |= 0x2000;
        Group group = this.group;
        group.name = this.name;
        group.description = this.description;
        group.dirty = true;
        // The name and the picture go to the group's twincode, then the group is saved.
        this.twinmeContext.updateGroup(newRequestId(0x2000), (ContactInfo) group, this.name, this.avatar, null, null);
        this.state |= 0x4000;
        this.running = false;
        Bitmap saved = this.avatar;
        runOnUiThread(() -> this.activity.onGroupAvatarLoaded(group, saved));
    }

    /**
     * What the group edit screen hears from this presenter.
     */
    public interface Observer {

        void onGroupLoaded(Group group, java.util.List members, GroupDescriptor descriptor);

        void onGroupDeleted(Group group, UUID groupId);

        void onGroupAvatarLoaded(Group group, Bitmap bitmap);
    }
}
