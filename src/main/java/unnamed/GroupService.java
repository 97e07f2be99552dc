package unnamed;

import android.graphics.Bitmap;

import androidx.media3.common.util.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The presenter of the group screens: loads a group, its members and their avatars, creates, updates and leaves groups. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class GroupService extends BaseService {
    /** Steps: each has a request bit and the bit above it for its answer. */
    public static final int GET_CONTACTS = 0x1;
    public static final int GET_GROUP = 0x4;
    public static final int CREATE_GROUP = 0x40;
    public static final int ADD_MEMBERS = 0x100;
    public static final int UPDATE_CAPABILITIES = 0x2000;
    public static final int UPDATE_PERMISSIONS = 0x200000;

    /** The app's context that runs the service's jobs. */
    public final TwinmeContext serviceContext;
    /** The steps asked for, and the steps sent (request bit) and answered (the bit above). */
    public int work;
    public int state;
    /** The creation screen's names of the steps asked for and of the answers kept (a mask). */
    public int pendingFlags;
    public int completedFlags = -1;
    public int extraFlags;

    public UUID groupId;
    public ContactInfo group;
    public ContactInfo contact;
    public GroupDescriptor groupDescriptor;
    public List members = new ArrayList();
    public List contacts;
    public ArrayList addedMembers;
    /** The contacts listed: those whose name holds the searched text (all of them while null). */
    public ProtocolHelper search;

    public String newName;
    public Bitmap newAvatar;
    public Capabilities capabilities;
    public BitMask permissions;

    public String groupName;
    public String groupDescription;
    public Bitmap groupAvatar;
    public File groupAvatarFile;
    public BitMask groupPermissions;
    public BitMask memberPermissions;

    /** The peer request waited for, and what it is about (its subject and the items kept for it). */
    public long currentId;
    public Object subject;
    public Object pending;
    public Object pendingItem;

    public GroupService(Object activity, TwinmeContext twinmeContext, Object observer) {
        super("GroupService", activity, twinmeContext, observer);
        this.serviceContext = twinmeContext;
        this.twinmeContextObserver = new EventRouter(this, (byte) 10);
        twinmeContext.addObserver(this.twinmeContextObserver);
    }

    /** Hears the conversation service: a member who leaves a group (onComplete) reaches the group's screen. */
    public final EventListenerAdapter conversationObserver = new EventListenerAdapter() {
        @Override
        public void onComplete(long requestId, GroupDescriptor descriptor, UUID memberTwincodeId) {
            onLeaveGroup(descriptor, memberTwincodeId);
        }
    };

    @Override
    public void onEvrorenReady() {
        super.onEvrorenReady();
        twinmeContext.evroren.conversationService.addObserver(this.conversationObserver);
    }

    /**
     * A member left a group: a screen of that group that lists its members drops him, another
     * screen reads the group again.
     */
    private void onLeaveGroup(GroupDescriptor descriptor, UUID memberTwincodeId) {
        ContactInfo group = this.group;
        Object observer = this.observer;
        if (group == null || !group.getId().equals(descriptor.getSubjectId())) {
            return;
        }
        if (observer instanceof GroupObserver) {
            runOnUiThread(() -> ((GroupObserver) observer).onLeaveGroup(group, memberTwincodeId));
        } else if (observer instanceof GroupMemberObserver) {
            runOnUiThread(() -> ((GroupMemberObserver) observer).onLeaveGroup(group, memberTwincodeId));
        } else {
            refreshMembers();
        }
    }

    public Integer findIndex(long requestId) {
        return findRequest(requestId);
    }

    public void fetchGroup(UUID groupId, boolean refresh) {
        this.groupId = groupId;
        if (refresh || this.group == null || !groupId.equals(this.group.getId())) {
            this.work |= GET_GROUP;
            this.state &= ~(GET_GROUP | GET_GROUP << 1);
        }
        startOperation();
    }

    public void getGroup(UUID groupId, boolean refresh) {
        // The member picker lists the contacts that may join beside the group.
        if (this.observer instanceof GroupMemberListener) {
            this.work |= GET_CONTACTS;
        }
        fetchGroup(groupId, refresh);
    }

    public void refreshMembers() {
        if (this.groupId != null) {
            fetchGroup(this.groupId, true);
        }
    }

    public void getContacts() {
        this.work |= GET_CONTACTS;
        this.state &= ~(GET_CONTACTS | GET_CONTACTS << 1);
        startOperation();
    }

    public void refresh() {
        getContacts();
    }

    /**
     * Lists again the contacts whose name holds the text (all of them for an empty text).
     */
    public void findContacts(String text) {
        this.search = text.isEmpty() ? null : new ItemFilter2(new SearchFilter(text), (byte) 6);
        getContacts();
    }

    /**
     * The peer answered: the group and its contact are read again.
     */
    public void refresh(Object subject, ContactInfo contact, Object pending) {
        this.subject = subject;
        this.pending = pending;
        this.groupId = contact.getId();
        fetchGroup(this.groupId, true);
    }

    public void addMembers(List contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        this.addedMembers = new ArrayList(contacts);
        this.work |= ADD_MEMBERS;
        this.state &= ~(ADD_MEMBERS | ADD_MEMBERS << 1);
        showProgress();
        startOperation();
    }

    /**
     * Creates the group named by the fields set before (name, description, avatar, permissions)
     * with the given members; the steps marked by the screen in pendingFlags are run.
     */
    public void createGroup(List members) {
        this.addedMembers = new ArrayList(members);
        this.work |= this.pendingFlags | CREATE_GROUP;
        this.state &= this.completedFlags;
        this.pendingFlags = 0;
        this.completedFlags = -1;
        showProgress();
        startOperation();
    }

    @Override
    public void onOperation() {
        if (!this.active) {
            return;
        }
        int s = this.state;
        if ((work & GET_CONTACTS) != 0) {
            if ((s & GET_CONTACTS) == 0) {
                this.state = s | GET_CONTACTS;
                twinmeContext.findContacts(search, (errorCode, list) -> onGetContacts(list));
                return;
            }
            if ((s & GET_CONTACTS << 1) == 0) {
                return;
            }
            work &= ~GET_CONTACTS;
        }
        if ((work & GET_GROUP) != 0 && groupId != null) {
            if ((s & GET_GROUP) == 0) {
                this.state = s | GET_GROUP;
                twinmeContext.getGroup(groupId, (errorCode, value) -> onGetGroup(value));
                return;
            }
            if ((s & GET_GROUP << 1) == 0) {
                return;
            }
            work &= ~GET_GROUP;
        }
        if ((work & CREATE_GROUP) != 0) {
            if ((s & CREATE_GROUP) == 0) {
                this.state = s | CREATE_GROUP;
                // The new group reaches the screen through the context's observers.
                createGroup(newRequestId(CREATE_GROUP));
                return;
            }
            if ((s & CREATE_GROUP << 1) == 0) {
                return;
            }
            work &= ~CREATE_GROUP;
        }
        if ((work & ADD_MEMBERS) != 0 && group != null) {
            if ((s & ADD_MEMBERS) == 0) {
                this.state = s | ADD_MEMBERS;
                for (Object member : addedMembers) {
                    twinmeContext.inviteGroupMember(newRequestId(ADD_MEMBERS), group, (Contact) member);
                }
                this.state |= ADD_MEMBERS << 1;
            }
            work &= ~ADD_MEMBERS;
        }
        if ((work & (UPDATE_CAPABILITIES | UPDATE_PERMISSIONS)) != 0 && group != null) {
            int step = (work & UPDATE_CAPABILITIES) != 0 ? UPDATE_CAPABILITIES : UPDATE_PERMISSIONS;
            if ((s & step) == 0) {
                this.state = s | step;
                // The group takes the new capabilities and member permissions, then is saved.
                if (capabilities != null) {
                    group.capabilities = capabilities;
                }
                if (permissions != null) {
                    group.updateAttribute("memberPermissions", Long.toString(permissions.bits), twinmeContext);
                } else {
                    twinmeContext.updateGroup(newRequestId(step), group, null, null, capabilities, null);
                }
                this.state |= step << 1;
            }
            work &= ~step;
            onOperation();
            return;
        }
        finishOperations();
        hideProgress();
    }

    private void onGetContacts(Object list) {
        this.contacts = (List) list;
        this.state |= GET_CONTACTS << 1;
        Object observer = this.observer;
        List contacts = this.contacts != null ? this.contacts : new ArrayList();
        if (observer instanceof GroupObserver) {
            runOnUiThread(() -> ((GroupObserver) observer).onGetContacts(contacts));
        } else if (observer instanceof GroupListener) {
            runOnUiThread(() -> ((GroupListener) observer).onGetContacts(contacts));
        } else if (observer instanceof GroupMemberListener) {
            runOnUiThread(() -> ((GroupMemberListener) observer).onGetContacts(contacts));
        } else if (observer instanceof org.evroren.twinme.ui.groups.AbstractGroupActivity) {
            runOnUiThread(() -> ((org.evroren.twinme.ui.groups.AbstractGroupActivity) observer).onContactsSelected(contacts));
        }
        onOperation();
    }

    private void onGetGroup(Object value) {
        this.state |= GET_GROUP << 1;
        Object observer = this.observer;
        if (!(value instanceof ContactInfo)) {
            if (observer instanceof GroupObserver) {
                runOnUiThread(((GroupObserver) observer)::onErrorGroupNotFound);
            } else if (observer instanceof GroupMemberObserver) {
                runOnUiThread(((GroupMemberObserver) observer)::onErrorGroupNotFound);
            }
            onOperation();
            return;
        }
        ContactInfo group = (ContactInfo) value;
        this.group = group;
        this.contact = group;
        // The group's conversation, and a member for the twincode of each member that it talks to.
        AbstractEvrorenImpl evroren = twinmeContext.evroren;
        ConversationEvent conversation = evroren == null || evroren.conversationService == null ? null
                : evroren.conversationService.getConversation(group);
        GroupDescriptor loaded = conversation instanceof GroupDescriptor ? (GroupDescriptor) conversation : null;
        this.members = new ArrayList();
        if (loaded != null) {
            for (ConversationImpl member : loaded.getConversations().values()) {
                this.members.add(new GroupMemberProxy(group, (ContactRef) member.getStatus()));
            }
        }
        List members = new ArrayList(this.members);
        GroupDescriptor descriptor = loaded != null ? loaded
                : this.groupDescriptor != null && group.getId().equals(this.groupDescriptor.getSubjectId()) ? this.groupDescriptor : ownGroup(group);
        if (observer instanceof GroupObserver) {
            runOnUiThread(() -> ((GroupObserver) observer).onGetGroup(group, members, descriptor));
        } else if (observer instanceof GroupMemberObserver) {
            runOnUiThread(() -> ((GroupMemberObserver) observer).onGetGroup(group, members, descriptor));
        } else if (observer instanceof GroupListener) {
            runOnUiThread(() -> ((GroupListener) observer).onUpdateGroup(group, members, descriptor));
        } else if (observer instanceof GroupMemberListener) {
            runOnUiThread(() -> ((GroupMemberListener) observer).onGetGroup(group, members, descriptor));
        } else if (observer instanceof Observer) {
            // The permissions that members get, all of them while the group sets none.
            ConversationService.PermissionSet memberPermissions = new ConversationService.PermissionSet(group.getLongAttribute(-1L, "memberPermissions"));
            runOnUiThread(() -> ((Observer) observer).onGetGroup(group, members, memberPermissions));
        } else if (observer instanceof org.evroren.twinme.ui.groups.AbstractGroupActivity) {
            runOnUiThread(() -> ((org.evroren.twinme.ui.groups.AbstractGroupActivity) observer).onUpdateGroup(group, members, descriptor));
        }
        onOperation();
    }

    /**
     * The group's avatar was loaded again (EventRouter kind 10): the screen shows the group.
     */
    public void updateView(GroupView view, Contact contact, Bitmap bitmap) {
        updateView((Object) view, contact, bitmap);
        if (view != null && this.groupId != null) {
            twinmeContext.getGroup(this.groupId, (errorCode, value) -> {
                if (value instanceof Group) {
                    runOnUiThread(() -> view.onGroupLoaded((Group) value));
                }
            });
        }
    }

    /**
     * Runs a step of the service on the executor.
     */
    public void enqueue(Runnable runnable) {
        twinmeContext.execute(runnable);
    }

    public void showProgress() {
        if (activity instanceof TwinmeActivity) {
            runOnUiThread(() -> ((TwinmeActivity) activity).showProgressIndicator());
        }
    }

    public void hideProgress() {
        if (activity instanceof TwinmeActivity) {
            runOnUiThread(() -> ((TwinmeActivity) activity).hideProgressIndicator());
        }
    }

    /**
     * Loads the image of a contact, member, group or space on the executor and hands it to the
     * callback on the main thread (null when it has none).
     */
    public void getImage(Object item, Consumer callback) {
        twinmeContext.execute(() -> {
            Bitmap image = getImage(item, 1);
            runOnUiThread(() -> callback.accept(image));
        });
    }

    public void getGroupImage(Object group, Consumer callback) {
        getImage(group, callback);
    }

    public void getMemberImage(Object member, Consumer callback) {
        getImage(member, callback);
    }

    public void getSpaceImage(Space space, Consumer callback) {
        getImage(space, callback);
    }

    public void getContactImage(Contact contact, Consumer callback) {
        getImage(contact, callback);
    }

    /** The avatar of a listed contact; the consumer gets it, or null, on the main thread. */
    public void getContactImage(ContactChange contact, ValueConsumer consumer) {
        loadAvatar(contact, consumer);
    }

    public void loadGroupDetails(Object group, ValueConsumer callback) {
        twinmeContext.execute(() -> {
            Bitmap image = getImage(group, 1);
            runOnUiThread(() -> callback.accept(image));
        });
    }

    public void loadMemberAvatar(Object member, ValueConsumer callback) {
        loadGroupDetails(member, callback);
    }

    public void loadMemberContact(Object member, ValueConsumer callback) {
        loadGroupDetails(member, callback);
    }

    /**
     * Joins a group that a peer invited us to: the group is kept with its descriptor and the
     * screens that follow groups are told.
     */
    public void joinGroup(Group group, GroupDescriptor descriptor, Object invitation, long requestId, GroupEvent event, Object member, Object permissions, Object callback) {
        this.groupDescriptor = descriptor;
        twinmeContext.joinGroup(requestId, group, descriptor, event);
    }

    /**
     * Removes a member from a group; the callback gets the result.
     */
    public void removeMember(UUID groupTwincodeId, UUID memberTwincodeId, RequestResultCallback callback) {
        twinmeContext.removeGroupMember(groupTwincodeId, memberTwincodeId, callback);
    }

    @Override
    public void dispose() {
        if (twinmeContext.hasEvroren()) {
            twinmeContext.evroren.conversationService.removeObserver(this.conversationObserver);
        }
        this.group = null;
        this.contacts = null;
        this.addedMembers = null;
        super.dispose();
    }

    /**
     * The screen is shown again: the steps not done yet go on.
     */
    public void resume() {
        startOperation();
    }

    /** The member that the next step removes from the group. */
    public GroupMember member;
    /** The peer twincode of the member that the next step acts on. */
    public UUID peerTwincodeId;

    public static final int UPDATE_GROUP = 0x400000;
    public static final int LEAVE_GROUP = 0x800000;

    /**
     * What the group's administration screen hears: the group with the permissions that members
     * get, the group once changed, and a change that the group refuses.
     */
    public interface Observer {

        void onGetGroup(Group group, List members, ConversationService.PermissionSet memberPermissions);

        void onUpdateGroup(Group group, Bitmap avatar);

        void onOperationNotAllowed();
    }

    /**
     * Changes the name, the avatar (when given) and the permissions that members get of the group
     * last read; the screen hears of the changed group, or that the change is not allowed.
     */
    public void updateGroup(String name, Bitmap avatar, File avatarFile, long memberPermissions) {
        ContactInfo group = this.group;
        if (group == null) {
            return;
        }
        long requestId = newRequestId(UPDATE_GROUP);
        showProgress();
        twinmeContext.addObserver(new TwinmeContext.DefaultObserver() {
            @Override
            public void onUpdateContact(long id, Profile contact) {
                if (id != requestId) {
                    return;
                }
                twinmeContext.removeObserver(this);
                finishOperation(requestId);
                hideProgress();
                Object observer = GroupService.this.observer;
                if (observer instanceof Observer) {
                    runOnUiThread(() -> ((Observer) observer).onUpdateGroup(group, avatar));
                }
            }

            @Override
            public void onError(long id, ErrorCode errorCode, String errorParameter) {
                if (id != requestId) {
                    return;
                }
                twinmeContext.removeObserver(this);
                finishOperation(requestId);
                hideProgress();
                Object observer = GroupService.this.observer;
                if (errorCode == ErrorCode.NOT_AUTHORIZED_OPERATION && observer instanceof Observer) {
                    runOnUiThread(((Observer) observer)::onOperationNotAllowed);
                } else {
                    GroupService.super.onError(UPDATE_GROUP, errorCode, errorParameter);
                }
            }
        });
        twinmeContext.updateGroup(requestId, group, name, avatar, null, new BitMask(memberPermissions));
    }

    /**
     * Leaves the group last read: our member is taken out of it, then the group is forgotten.
     */
    public void leaveGroup(UUID groupId) {
        ContactInfo group = this.group;
        if (group == null || !group.getId().equals(groupId)) {
            return;
        }
        // Our member in the group is our identity twincode there.
        ContactRef identity = group.getIdentity();
        if (identity == null) {
            onError(LEAVE_GROUP, ErrorCode.ITEM_NOT_FOUND, null);
            return;
        }
        long requestId = newRequestId(LEAVE_GROUP);
        twinmeContext.removeGroupMember(group.getTwincodeId(), identity.id, (errorCode, value) -> {
            finishOperation(requestId);
            if (errorCode == ErrorCode.SUCCESS) {
                twinmeContext.deleteGroup(requestId, group);
            } else {
                onError(LEAVE_GROUP, errorCode, null);
            }
        });
    }

    /**
     * Asks the context for the group set up by createGroup; once made, the screen hears of it and
     * the members asked for are invited to it.
     */
    private void createGroup(long requestId) {
        twinmeContext.addObserver(new TwinmeContext.DefaultObserver() {
            @Override
            public void onUpdateContact(long id, Profile contact) {
                if (id != requestId) {
                    return;
                }
                twinmeContext.removeObserver(this);
                finishOperation(requestId);
                ContactInfo created = (ContactInfo) contact;
                group = created;
                groupId = created.getId();
                state |= CREATE_GROUP << 1;
                Object observer = GroupService.this.observer;
                if (observer instanceof GroupListener) {
                    runOnUiThread(() -> ((GroupListener) observer).onGroupCreated(created));
                }
                onOperation();
            }

            @Override
            public void onError(long id, ErrorCode errorCode, String errorParameter) {
                if (id != requestId) {
                    return;
                }
                twinmeContext.removeObserver(this);
                finishOperation(requestId);
                work &= ~CREATE_GROUP;
                state &= ~CREATE_GROUP;
                hideProgress();
                GroupService.super.onError(CREATE_GROUP, errorCode, errorParameter);
            }
        });
        twinmeContext.createGroup(requestId, groupName, groupDescription, groupAvatar, groupAvatarFile, groupPermissions, memberPermissions, addedMembers);
    }

    /**
     * A group that we made and that has no member conversation yet: we hold it, joined, with the
     * permissions that it gives its administrator.
     */
    private static GroupDescriptor ownGroup(ContactInfo group) {
        GroupDescriptor descriptor = new GroupDescriptor(null, group.getId(), group, group.getTwincodeId(), 0L, 0L, 0);
        descriptor.permissions = group.getLongAttribute(-1L, "adminPermissions");
        return descriptor;
    }
}
