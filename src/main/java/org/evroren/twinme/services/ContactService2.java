package org.evroren.twinme.services;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import unnamed.BaseService;
import unnamed.Contact;
import unnamed.Conversation;
import unnamed.ErrorCode;
import unnamed.GroupInfo;
import unnamed.GroupMember;
import unnamed.GroupMemberInfo;
import unnamed.Profile;
import unnamed.ProfileCreationResult;
import unnamed.TwinmeContext;

/**
 * Presenter of the first invitation screen: once the engine has started it gives the screen the
 * default profile with its avatar, and it tells the screen when a contact is created, that is when
 * someone accepted the invitation.
 */
public class ContactService2 extends BaseService {

    /**
     * What the screen is told: this presenter sends the profile, the contacts created and the
     * errors; the other events come to the screens that hear them from other presenters.
     */
    public interface ContactServiceListener {

        void onError(ErrorCode errorCode);

        void onProfileCreated(ProfileCreationResult profileCreationResult);

        void onProfileDeleted();

        void onContactCreated(Contact contact);

        void onReady();

        void onEvrorenReady();

        void onEvrorenOnline();

        void onEvrorenError();

        void onNetworkConnected();

        void onNetworkStatus(boolean hasNetwork);

        void onGetContacts(List<Contact> contacts);

        void onJoinGroup(GroupInfo groupInfo, GroupMember member);

        void onGroupMemberJoined(GroupMember member, UUID twincodeId);

        void onGroupMemberLeft(GroupMember member, UUID twincodeId);

        void onEvrorenSuspend();

        void onDeleteContact(UUID contactId);

        void onUpdateGroupMember(UUID groupId, GroupMemberInfo groupMemberInfo);

        void onGroupDeleted(UUID contactId);

        void onContactUpdated(Contact contact);

        void onUpdateGroup(GroupInfo group);

        void onGetGroups(List<GroupInfo> groups);

        void onDeleteGroup(UUID groupId);

        void onRefresh();

        void onCreateConversation(Conversation conversation);

        void onUpdateConversation(Conversation conversation);

        void onGetConversations(List<Conversation> conversations);
    }

    public ContactService2(Object activity, TwinmeContext twinmeContext, ContactServiceListener listener) {

        super("ContactService2", activity, twinmeContext, listener);

        // Kept as the context observer so that dispose removes it.
        this.twinmeContextObserver = new TwinmeContext.DefaultObserver() {

            @Override
            public void onCreateContact(long requestId, Contact contact) {
                tell(observer -> observer.onContactCreated(contact));
            }
        };
        twinmeContext.addObserver(this.twinmeContextObserver);

        twinmeContext.whenReady(() -> twinmeContext.getDefaultProfile((errorCode, value) -> {
            if (value instanceof Profile) {
                Profile profile = (Profile) value;
                ProfileCreationResult result = new ProfileCreationResult(profile, getImage(profile, 1));
                tell(observer -> observer.onProfileCreated(result));
            } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                tell(ContactServiceListener::onProfileDeleted);
            } else {
                tell(observer -> observer.onError(errorCode));
            }
        }));
    }

    /**
     * Tells the screen on the main thread, unless the presenter was disposed meanwhile.
     */
    private void tell(Consumer<ContactServiceListener> event) {

        runOnUiThread(() -> {
            Object observer = this.observer;
            if (observer instanceof ContactServiceListener) {
                event.accept((ContactServiceListener) observer);
            }
        });
    }
}
