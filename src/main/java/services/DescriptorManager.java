package services;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import loader.BitmapLoader;

import models.Member;

import org.evroren.evroren.ConversationService.GroupConversation;

import unnamed.BaseService;
import unnamed.Contact;
import unnamed.Descriptor;
import unnamed.DescriptorId;
import unnamed.Group;
import unnamed.GroupMemberProxy;
import unnamed.ImageSource;
import unnamed.Profile;
import unnamed.TwinmeActivity;
import unnamed.TwinmeContext;
import unnamed.UpdateType;

/**
 * Presenter of the item screen: loads the contact, or the group with its members, then the
 * descriptor with its annotations, and the avatars that the rows show.
 */
public class DescriptorManager extends BaseService {

    /**
     * What the item screen is told.
     */
    public interface Observer {

        void onGetContact(@NonNull Contact contact, Bitmap contactAvatar);

        void onGetContactNotFound();

        void onUpdateContact(@NonNull Contact contact, Bitmap twincodeOutboundAvatar);

        void onGetGroup(@NonNull Group group, @NonNull List members, GroupConversation state, Bitmap groupAvatar);

        void onGetGroupNotFound();

        void onUpdateGroup(@NonNull Group group, Bitmap defaultAvatar);

        void onGetGroupMembers(List members);

        void onGetDescriptor(@Nullable Descriptor descriptor, @Nullable Map annotations);

        void onUpdateDescriptor(@Nullable Descriptor descriptor, @Nullable UpdateType updateType);

        void onUpdateDescriptors(List statuses);
    }

    @Nullable
    private Observer descriptorObserver;
    @Nullable
    private final UUID contactId;
    @Nullable
    private final UUID groupId;
    @NonNull
    private final DescriptorId descriptorId;
    @Nullable
    private Group group;

    public DescriptorManager(@NonNull TwinmeActivity activity, @NonNull TwinmeContext twinmeContext, @NonNull Observer observer,
                             @Nullable UUID contactId, @Nullable UUID groupId, @NonNull DescriptorId descriptorId) {

        super("DescriptorManager", activity, twinmeContext, observer);

        this.descriptorObserver = observer;
        this.contactId = contactId;
        this.groupId = groupId;
        this.descriptorId = descriptorId;
        // Asked on the engine's executor: a contact or group already loaded answers at once, and
        // the screen must hold this presenter first; the avatars are read off the main thread.
        if (contactId != null) {
            twinmeContext.executor.execute(() -> twinmeContext.getContact(contactId, (errorCode, value) -> onContact(value)));
        } else {
            twinmeContext.executor.execute(() -> twinmeContext.getGroup(groupId, (errorCode, value) -> onGroup(value)));
        }
    }

    /**
     * Marks the descriptor as selected or not in its conversation.
     */
    public void setSelected(@NonNull DescriptorId descriptorId, boolean selected) {

        this.twinmeContext.executor.execute(() -> this.twinmeContext.evroren.conversationService.setSelected(descriptorId, selected));
    }

    public void getMemberAvatar(@Nullable Member member, @NonNull BitmapLoader.Callback callback) {

        getMemberAvatar(member == null ? null : member.getPeerTwincodeOutboundId(), callback);
    }

    /** The avatar of this member of the group (our own, say). */
    public void getMemberAvatar(@Nullable GroupMemberProxy member, @NonNull BitmapLoader.Callback callback) {

        getMemberAvatar(member == null ? null : member.getId(), callback);
    }

    /**
     * The avatar of the group member with this peer twincode; unknown members get the default
     * avatar.
     */
    public void getMemberAvatar(@Nullable UUID memberTwincodeId, @NonNull BitmapLoader.Callback callback) {

        Group group = this.group;
        if (group == null || memberTwincodeId == null) {
            runOnUiThread(() -> callback.accept(this.twinmeContext.getDefaultAvatar()));
            return;
        }
        this.twinmeContext.getGroupMember(group, memberTwincodeId, (errorCode, value) -> {
            Bitmap avatar = value == null ? null : getAvatar(value);
            runOnUiThread(() -> callback.accept(avatar != null ? avatar : this.twinmeContext.getDefaultAvatar()));
        });
    }

    /**
     * Asks for the member again; the screen hears of it through onGetGroupMembers.
     */
    public void fetchMember(@NonNull Member member) {

        Group group = this.group;
        if (group == null) {
            return;
        }
        this.twinmeContext.getGroupMember(group, member.getPeerTwincodeOutboundId(), (errorCode, value) -> {
            Observer observer = this.descriptorObserver;
            if (value != null && observer != null) {
                runOnUiThread(() -> observer.onGetGroupMembers(Collections.singletonList(value)));
            }
        });
    }

    /**
     * The avatar of a contact, group or member that has a profile, read from the image store; to
     * be called off the main thread.
     */
    @Nullable
    public Bitmap getAvatar(@NonNull Object originator) {

        ImageSource avatar = originator instanceof Profile ? ((Profile) originator).getAvatar() : null;
        return avatar == null ? null : this.twinmeContext.evroren.imageService.getImage(avatar, 1);
    }

    public void getIdentityAvatar(@NonNull Contact contact, @NonNull BitmapLoader.Callback callback) {

        runOnUiThread(() -> callback.accept(contact.getIdentityAvatar()));
    }

    public void getIdentityAvatar(@NonNull Group group, @NonNull BitmapLoader.Callback callback) {

        getMemberAvatar(group.getCurrentMember(), callback);
    }

    @Override
    public void dispose() {

        this.descriptorObserver = null;
        super.dispose();
    }

    private void onContact(@Nullable Object value) {

        Observer observer = this.descriptorObserver;
        if (observer == null) {
            return;
        }
        if (!(value instanceof Contact)) {
            runOnUiThread(observer::onGetContactNotFound);
            return;
        }
        Contact contact = (Contact) value;
        Bitmap avatar = getAvatar(contact);
        runOnUiThread(() -> observer.onGetContact(contact, avatar));
        loadDescriptor();
    }

    private void onGroup(@Nullable Object value) {

        Observer observer = this.descriptorObserver;
        if (observer == null) {
            return;
        }
        if (!(value instanceof Group)) {
            runOnUiThread(observer::onGetGroupNotFound);
            return;
        }
        Group group = (Group) value;
        this.group = group;
        List members = this.twinmeContext.getGroupMembers(group);
        GroupConversation conversation = this.twinmeContext.evroren.conversationService.getGroupConversation(group.getId());
        Bitmap avatar = getAvatar(group);
        runOnUiThread(() -> observer.onGetGroup(group, members, conversation, avatar));
        loadDescriptor();
    }

    /**
     * The descriptor and its annotations by originator, once the contact or group is known.
     */
    private void loadDescriptor() {

        this.twinmeContext.executor.execute(() -> {
            Descriptor descriptor = this.twinmeContext.evroren.conversationService.findDescriptor(this.descriptorId);
            Map annotations = descriptor == null ? null : this.twinmeContext.evroren.conversationService.listAnnotations(this.descriptorId);
            Observer observer = this.descriptorObserver;
            if (observer != null) {
                runOnUiThread(() -> observer.onGetDescriptor(descriptor, annotations));
            }
        });
    }
}
