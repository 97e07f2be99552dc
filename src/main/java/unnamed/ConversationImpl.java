/*
 * Describes one member's conversation inside a group, built from the group descriptor and the
 * member's connection status. The constructor passes the group's twincode id to the base and
 * copies the originator, update date, extension timestamp and permissions into its own fields.
 * Descriptor, info and activity queries go to the group descriptor, while membership checks
 * compare against the status's twincode.
 */
package unnamed;

import java.util.UUID;

public final class ConversationImpl extends MemberConversation {
    public final Connection2 status;
    public final GroupDescriptor descriptor;

    public ConversationImpl(TableRowId databaseId,
                     UUID inviter,
                     GroupDescriptor descriptor,
                     UUID groupTwincodeOutboundId,
                     UUID originatorId,
                     long creationDate,
                     long updateDate,
                     long extensionTimestamp,
                     int permissions,
                     Connection2 status) {

        // The descriptor is read here before any field is set, so a null descriptor throws at
        // once.
        super(databaseId, inviter, descriptor.groupTwincodeId,
                groupTwincodeOutboundId, originatorId, creationDate, updateDate, extensionTimestamp, permissions);

        this.descriptor = descriptor;
        this.status = status;
        this.parent = descriptor;
        this.peerResourceId = originatorId;
        // The update date serves as the last connection date, and the extension timestamp serves
        // as the last retry date.
        this.lastConnectDate = updateDate;
        this.lastRetryDate = extensionTimestamp;
        this.flags = permissions;
    }

    @Override
    public GroupDescriptor getDescriptor() {

        return this.descriptor;
    }

    @Override
    public ConversationEvent getInfo() {

        return this.descriptor;
    }

    @Override
    public Connection2 getStatus() {

        return this.status;
    }

    @Override
    public boolean isActive() {

        return this.descriptor.isActive();
    }

    @Override
    public boolean isOwner() {

        return true;
    }

    /**
     * Only the twincode that the member is reached through counts as this member.
     */
    @Override
    public boolean isMember(UUID twincodeOutboundId) {

        // UUID.equals returns false for a null argument, but a null twincode on the status throws
        // here.
        return this.status.twincodeId.equals(twincodeOutboundId);
    }

    /** The group conversation this member's conversation belongs to. */
    public final GroupDescriptor parent;
    /** The member's resource, its last connection and retry dates and its flags, as its row keeps them. */
    public UUID peerResourceId;
    public long lastConnectDate;
    public long lastRetryDate;
    public int flags;
}
