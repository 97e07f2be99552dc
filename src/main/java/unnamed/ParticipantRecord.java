package unnamed;

import java.util.UUID;

/**
 * A descriptor that shares a twincode: the twincodes it invites to, who made it and the
 * certificate that vouches for it. The field names are the ones the codecs of each record format
 * read; the constructors fill every name of a value.
 */
public final class ParticipantRecord extends Descriptor {

    public static final UUID SCHEMA_ID = UUID.fromString("7107d34f-f5eb-4a8c-8364-e009a52788f1");

    public static final TypedObjectSerializer SERIALIZER = new TypedObjectSerializer(SCHEMA_ID, 1, ParticipantRecord.class, (byte) 7);

    public final ExportFile kind = ExportFile.TWINCODE_DESCRIPTOR;

    // The record of a shared twincode, as the record codecs carry it.
    public DescriptorId descriptor;
    public DescriptorId replyTo;
    public DescriptorId link;
    public UUID ownerId;
    public UUID ownerUuid;
    public UUID certificateIssuerId;
    public UUID roomUuid;
    public UUID certificateId;
    public UUID inviteUuid;
    public String name;
    public boolean nonAuth;
    public boolean flag;
    public long createdTimestamp;
    public long time;
    public long created;
    public long updated;

    // The twincodes it invites to, as the descriptor codec carries them.
    public UUID twincodeId;
    public UUID twincodeInbound;
    public UUID twincodeInboundId;
    public UUID twincodeOutbound;
    public boolean creator;
    public boolean active;

    // What the screens show.
    public UUID avatarId;
    public UUID defaultAvatarId;
    public long sortKey;

    /**
     * A record: the author twincode and sequence that make its id, its time, its owner, the
     * descriptor it links to, two twincodes, a name, a flag and two more times.
     */
    public ParticipantRecord(UUID uuid, long sequence, long time, UUID ownerId, DescriptorId link, UUID roomUuid, UUID inviteUuid,
                             String name, boolean flag, long created, long updated) {

        super(new DescriptorId(0L, uuid, sequence), time, updated, null, link);

        this.descriptor = this.descriptorId;
        this.time = time;
        this.createdTimestamp = time;
        this.ownerId = ownerId;
        this.ownerUuid = ownerId;
        this.link = link;
        this.replyTo = link;
        this.roomUuid = roomUuid;
        this.certificateIssuerId = roomUuid;
        this.inviteUuid = inviteUuid;
        this.certificateId = inviteUuid;
        this.name = name;
        this.flag = flag;
        this.nonAuth = flag;
        this.created = created;
        this.updated = updated;
        // The twincode and its schema as the other forms of the record name them.
        this.twincodeOutboundId = this.twincodeOutbound = this.twincodeId = roomUuid;
        this.twincodeInboundId = this.twincodeInbound = inviteUuid;
        this.creator = this.active = flag;
    }

    /**
     * The twincodes read after the common part of another descriptor.
     */
    public ParticipantRecord(Descriptor descriptor, UUID twincodeOutboundId, UUID twincodeInboundId, boolean creator) {

        super(descriptor);

        this.descriptor = this.descriptorId;
        this.twincodeOutboundId = twincodeOutboundId;
        this.twincodeOutbound = twincodeOutboundId;
        this.twincodeId = twincodeOutboundId;
        this.twincodeInboundId = twincodeInboundId;
        this.twincodeInbound = twincodeInboundId;
        this.creator = creator;
        this.active = creator;
        this.createdTimestamp = descriptor.timestamp;
        this.roomUuid = this.certificateIssuerId = twincodeOutboundId;
        this.inviteUuid = this.certificateId = twincodeInboundId;
        this.flag = this.nonAuth = creator;
    }

    @Override
    public ExportFile getType() {

        return ExportFile.TWINCODE_DESCRIPTOR;
    }

    @Override
    public void appendTo(StringBuilder stringBuilder) {

        super.appendTo(stringBuilder);
        stringBuilder.append(" twincodeOutboundId=").append(twincodeOutboundId).append('\n');
        stringBuilder.append(" twincodeInboundId=").append(twincodeInboundId).append('\n');
        stringBuilder.append(" name=").append(name).append('\n');
    }
}
