package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/** The engine's group conversations: their store and services, and the changes of a group, its members and its invitations. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class GroupContext {
    /** A change asked for could not be made (no group, or a group we left). */
    public static final int REFUSED = 1;
    public static final int UNCHANGED = 2;
    /** The group changed: its listeners are to be told. */
    public static final int CHANGED = 3;

    public final AbstractEvrorenImpl evroren;
    public final GroupStore store;
    public final GroupStore database;
    /** The conversation service whose listeners follow the groups, and its executor. */
    public final Object service;
    public final Object conversationService;
    public final Object executor;
    public final Object scheduler;
    public final Object dispatcher;
    public final Object sender;
    public final Object groupService;
    public final Object cryptoService;
    public final Object twincodeService;

    public GroupContext(AbstractEvrorenImpl evroren, GroupStore store, Object service, Object executor, Object scheduler, Object sender, Object groupService, Object cryptoService, Object twincodeService) {
        this.evroren = evroren;
        this.store = store;
        this.database = store;
        this.service = service;
        this.conversationService = service;
        this.executor = executor;
        this.scheduler = scheduler;
        this.dispatcher = scheduler;
        this.sender = sender;
        this.groupService = groupService;
        this.cryptoService = cryptoService;
        this.twincodeService = twincodeService;
    }

    /**
     * Gives the group a new name and our members the permissions given (when not null).
     */
    public int updateGroup(GroupDescriptor group, String name, Long permissions, Object avatar, boolean admin, boolean notify, Object attributes, Object callback) {
        if (group == null || group.getState() != GroupDescriptor.JOINED) {
            return REFUSED;
        }
        boolean changed = false;
        synchronized (group) {
            if (name != null && !name.equals(group.name)) {
                group.name = name;
                changed = true;
            }
        }
        if (permissions != null) {
            for (MemberConversation member : membersOf(group)) {
                if (member.permissions != permissions) {
                    member.permissions = permissions;
                    changed = true;
                }
            }
        }
        if (changed) {
            group.updateDate = System.currentTimeMillis();
        }
        return changed ? CHANGED : UNCHANGED;
    }

    /**
     * The member answered an invitation of the group: the answer carries its state, its contact
     * and the time it was bound; null when we left the group.
     */
    public MemberUpdate updateMember(MemberConversation member, UUID groupTwincodeId, GroupDescriptor group, Object invitation, int state, boolean invoke, ContactRef contact, Object extra) {
        if (group == null || group.getState() != GroupDescriptor.JOINED) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (invoke) {
            member.modificationTimestamp = now;
            member.joined = state == 2;
        }
        return new MemberUpdate(state, contact, now, new ArrayList(), 0L, extra);
    }

    /**
     * A contact joins the group through an invitation: it is refused once we left the group,
     * known members leave the group unchanged.
     */
    public int handleInvite(GroupDescriptor group, ContactRef contact, long timestamp, ArrayList operations, boolean admin, boolean notify, Object attributes, Object callback) {
        if (group == null || contact == null || group.getState() != GroupDescriptor.JOINED) {
            return REFUSED;
        }
        if (group.getConversations().containsKey(contact.twincodeId)) {
            return UNCHANGED;
        }
        group.updateDate = Math.max(group.updateDate, timestamp);
        return CHANGED;
    }

    /**
     * No contact came with the answer: the invitation is no longer bound to the member.
     */
    public void unlink(MemberConversation member, Descriptor invitation) {
        member.joined = false;
        member.modificationTimestamp = System.currentTimeMillis();
        this.store.save(invitation);
    }

    /**
     * The peer took the invitation: its state is kept and returned to the caller.
     */
    public Descriptor updateInvitation(MemberConversation owner, UUID groupTwincodeId, GroupDescriptor group, GroupInvitationDescriptor invitation, int pushType, boolean mark, Connection2 connection, BinaryOrText content) {
        invitation.updatedTimestamp = System.currentTimeMillis();
        if (mark) {
            invitation.twincodeId = connection.twincodeId;
        }
        this.store.save(invitation);
        return invitation;
    }

    public Descriptor createGroup(MemberConversation owner, UUID groupTwincodeId, GroupDescriptor group, GroupInvitationDescriptor invitation, int pushType, boolean mark, Connection2 connection, BinaryOrText content) {
        return updateInvitation(owner, groupTwincodeId, group, invitation, pushType, mark, connection, content);
    }

    /**
     * The invitation has no connection any more: it is deleted.
     */
    public void removeInvitation(MemberConversation owner, DescriptorId invitationId) {
        this.store.schema.conversationStore.deleteDescriptor(invitationId);
    }

    /**
     * A member left the group: its conversation leaves the loaded group; when the member is us, we
     * are leaving the group. Gives the group, or null when we are not in it.
     */
    public GroupDescriptor removeMember(UUID groupTwincodeId, UUID memberTwincodeId) {
        GroupDescriptor group = this.store.findGroup(groupTwincodeId);
        if (group != null) {
            this.store.removeMember(group, memberTwincodeId);
            if (memberTwincodeId.equals(group.ownerTwincode)) {
                group.state = GroupDescriptor.LEAVING;
                if (group.group instanceof ContactInfo) {
                    ((ContactInfo) group.group).leaving = true;
                }
            }
        }
        return group;
    }

    private ArrayList<MemberConversation> membersOf(GroupDescriptor group) {
        ArrayList<MemberConversation> members = new ArrayList<>();
        synchronized (this.store.schema) {
            for (Object object : this.store.schema.objects.values()) {
                if (object instanceof MemberConversation && ((MemberConversation) object).group == group) {
                    members.add((MemberConversation) object);
                }
            }
        }
        return members;
    }

    /**
     * The group conversation of the group twincode, or null when we are not in that group.
     */
    public GroupDescriptor findGroup(UUID groupTwincodeId) {
        return this.store.findGroup(groupTwincodeId);
    }

    /**
     * A member joined with our invitation to a group: once its twincode (the invitation's joined
     * one) is read, it takes part in the group's conversation, then the answer goes; refused once
     * we left the group.
     */
    public void join(GroupInvitationDescriptor invitation, Runnable answer) {
        GroupDescriptor group = invitation == null || invitation.joinedTwincodeId == null ? null : findGroup(invitation.groupTwincodeId);
        if (group == null || group.getState() != GroupDescriptor.JOINED) {
            answer.run();
            return;
        }
        this.evroren.twincodeOutboundService.getTwincode(invitation.joinedTwincodeId, 0L, (errorCode, twincode) -> {
            if (errorCode == ErrorCode.SUCCESS) {
                this.store.addMember(group, (Connection2) twincode);
            }
            answer.run();
        });
    }
}
