/*
 * Reads and writes fourteen kinds of IQ message, picked by the variant fixed at construction, to
 * and from a ProtocolHelper frame. In both directions the parent ExtendedTypeSerializer handles
 * the shared IQ header first. Each kind's own fields then follow in a fixed order, so the
 * serialize and deserialize branches for one variant must stay mirror images. When an IQ carries a
 * nested descriptor, that descriptor's schema UUID and version go ahead of it. The reader checks
 * them against an expected pair before it calls the descriptor's own serializer.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Handles a single IQ kind per instance. A peer must use the same variant to read what this
 * instance wrote, because nothing on the wire names the variant.
 */
public final class DescriptorSerializer extends ExtendedTypeSerializer {
    // Selects which IQ type this serializer reads and writes.
    public final byte variant;

    /**
     * Passes the schema id, version and class to the parent, along with a fixed byte 1. Both
     * directions switch on variant.
     */
    public DescriptorSerializer(UUID schemaId, int schemaVersion, Class cls, byte variant) {
        super(schemaId, schemaVersion, cls, (byte) 1);
        this.variant = variant;
    }

    /**
     * Each branch first calls super.deserialize to read the IQBase header. It then reads the
     * kind's fields in exactly the order the matching serialize branch writes them. If a nested
     * descriptor's schema UUID or version differs from the expected one, the branch calls
     * MultiModeAdapter.throwUndeclared and then returns null.
     */
    @Override
    public final Object deserialize(ActionDispatcher dispatcher, ProtocolHelper frame) {

        // Reused across branches. It holds a read schema version, a branch selector or a timestamp
        // type, depending on the variant.
        int index;
        switch (this.variant) {
            case 0:
                // Invitation layout: schema UUID, then version, then the invitation body. Only
                // GroupInvitationDescriptor at version 1 is accepted.
                IQBase iqBase = (IQBase) super.deserialize(dispatcher, frame);
                UUID group = frame.readUUID();
                index = frame.readVarInt();
                if (GroupInvitationDescriptor.SCHEMA_ID.equals(group) && 1 == index) {
                    GroupInvitationDescriptor invitation = (GroupInvitationDescriptor) GroupInvitationDescriptor.SERIALIZER.deserialize(dispatcher, frame);
                    return new InviteGroupIQ(iqBase, invitation);
                }
                MultiModeAdapter.throwUndeclared();
                return null;

            case 1:
                IQBase iq = (IQBase) super.deserialize(dispatcher, frame);
                // A leading selector picks the form. Selector 1 carries a full group invitation,
                // selector 0 carries two UUIDs and a timestamp, and any other value is undeclared.
                index = frame.readVarInt();
                if (index == 1) {
                    group = frame.readUUID();
                    int schemaVersion = frame.readVarInt();
                    // Only version 1 of the invitation schema is accepted, as in variant 0.
                    if (GroupInvitationDescriptor.SCHEMA_ID.equals(group) && 1 == schemaVersion) {
                        GroupInvitationDescriptor groupTwincodeInvitation = (GroupInvitationDescriptor) GroupInvitationDescriptor.SERIALIZER.deserialize(dispatcher, frame);
                        return new JoinGroupIQ(iq, groupTwincodeInvitation);
                    }
                    MultiModeAdapter.throwUndeclared();
                    return null;
                }
                if (index == 0) {
                    // Raw form: two UUIDs and a long, passed to JoinGroupIQ in the order read. The
                    // writer sends groupId, memberId and timestamp in that order.
                    UUID schemaId = frame.readUUID();
                    group = frame.readUUID();
                    long timestamp = frame.readLong();
                    return new JoinGroupIQ(iq, schemaId, group, timestamp);
                }
                MultiModeAdapter.throwUndeclared();
                return null;
            case 2:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                // Reads two UUIDs in the order the writer sends groupId and then memberId.
                // Changing the order on only one side would swap the two IDs with no error, since
                // both are UUIDs.
                UUID application = frame.readUUID();
                UUID id = frame.readUUID();
                return new LeaveGroupIq(iqBase, application, id);
            case 3:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                group = frame.readUUID();
                index = frame.readVarInt();
                // The command descriptor must be at version 2. Variant 8 reads the same payload
                // but builds a different IQ.
                if (CommandDescriptorImpl.SCHEMA_ID.equals(group) && 2 == index) {
                    CommandDescriptorImpl commandDescriptor = (CommandDescriptorImpl) CommandDescriptorImpl.SERIALIZER.deserialize(dispatcher, frame);
                    return new PushCommandIq(iqBase, commandDescriptor);
                }
                MultiModeAdapter.throwUndeclared();
                return null;
            case 4:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                // Chunk layout: descriptor UUID and sequence id, then the chunk start and the
                // chunk bytes. The DescriptorId is rebuilt with 0 as its first field.
                UUID schemaId = frame.readUUID();
                long sequenceId = frame.readLong();
                long chunkStart = frame.readLong();
                byte[] byteBuffer = frame.readBytes();
                return new PushFileChunkIQ(iqBase, new DescriptorId(0L, schemaId, sequenceId), chunkStart, byteBuffer);
            case 5:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                // Unlike the other variants, this one sends a selector first, followed by the
                // schema UUID and version. The writer sends all three in this order.
                index = frame.readVarInt();
                group = frame.readUUID();
                int schemaVersion = frame.readVarInt();
                // Each selector accepts one schema at one version: 0 is media v3, 1 is image v3, 2
                // is audio v2, 3 is video v2 and 4 is a named file v2. For example, selector 2
                // with the AudioDescriptor UUID and version 2 yields a PushFileRequest holding an
                // AudioDescriptor. The same UUID with version 3 falls through.
                switch (index) {
                    case 0:
                        if (MediaDescriptor.SCHEMA_ID.equals(group) && 3 == schemaVersion) {
                            MediaDescriptor mediaDescriptor = (MediaDescriptor) MediaDescriptor.SERIALIZER.deserialize(dispatcher, frame);
                            return new PushFileRequest(iqBase, mediaDescriptor);
                        }
                        break;
                    case 1:
                        if (ImageMedia.SCHEMA_ID.equals(group) && 3 == schemaVersion) {
                            ImageMedia imageMedia = (ImageMedia) ImageMedia.SERIALIZER.deserialize(dispatcher, frame);
                            return new PushFileRequest(iqBase, imageMedia);
                        }
                        break;
                    case 2:
                        if (AudioDescriptor.SCHEMA_ID.equals(group) && 2 == schemaVersion) {
                            AudioDescriptor audioMedia = (AudioDescriptor) AudioDescriptor.SERIALIZER.deserialize(dispatcher, frame);
                            return new PushFileRequest(iqBase, audioMedia);
                        }
                        break;
                    case 3:
                        if (VideoDescriptor.SCHEMA_ID.equals(group) && 2 == schemaVersion) {
                            VideoDescriptor videoDescriptor = (VideoDescriptor) VideoDescriptor.SERIALIZER.deserialize(dispatcher, frame);
                            return new PushFileRequest(iqBase, videoDescriptor);
                        }
                        break;
                    case 4:
                        if (NamedFileDescriptor.TYPE_ID.equals(group) && 2 == schemaVersion) {
                            NamedFileDescriptor namedFileDescriptor = (NamedFileDescriptor) NamedFileDescriptor.FILE_TYPE_2.deserialize(dispatcher, frame);
                            return new PushFileRequest(iqBase, namedFileDescriptor);
                        }
                        break;
                    default:
                        break;
                }
                // Reached by an unknown selector, or by a schema or version mismatch in any of the
                // five cases.
                MultiModeAdapter.throwUndeclared();
                return null;
            case 6:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                group = frame.readUUID();
                index = frame.readVarInt();
                // Only version 1 of the geolocation schema is accepted.
                if (GeolocationDescriptor.schemaId.equals(group) && 1 == index) {
                    GeolocationDescriptor geolocationDescriptor = (GeolocationDescriptor) GeolocationDescriptor.descriptor.deserialize(dispatcher, frame);
                    return new PushGeolocationIQ(iqBase, geolocationDescriptor);
                }
                MultiModeAdapter.throwUndeclared();
                return null;
            case 7:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                group = frame.readUUID();
                index = frame.readVarInt();
                // Only version 4 of the object schema is accepted, and its body is read with
                // LEGACY_SERIALIZER.
                if (ObjectDescriptor.SCHEMA_ID.equals(group) && 4 == index) {
                    ObjectDescriptor objectDescriptor = (ObjectDescriptor) ObjectDescriptor.LEGACY_SERIALIZER.deserialize(dispatcher, frame);
                    return new PushObjectIQ(iqBase, objectDescriptor);
                }
                MultiModeAdapter.throwUndeclared();
                return null;
            case 8:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                group = frame.readUUID();
                index = frame.readVarInt();
                // Same check and payload as variant 3; only the resulting IQ class differs.
                if (CommandDescriptorImpl.SCHEMA_ID.equals(group) && 2 == index) {
                    CommandDescriptorImpl commandDescriptor = (CommandDescriptorImpl) CommandDescriptorImpl.SERIALIZER.deserialize(dispatcher, frame);
                    return new PushTransientObjectIQ(iqBase, commandDescriptor);
                }
                MultiModeAdapter.throwUndeclared();
                return null;
            case 9:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                group = frame.readUUID();
                index = frame.readVarInt();
                // Only version 1 of the participant record schema is accepted.
                if (ParticipantRecord.SCHEMA_ID.equals(group) && 1 == index) {
                    ParticipantRecord recordTwincode = (ParticipantRecord) ParticipantRecord.SERIALIZER.deserialize(dispatcher, frame);
                    return new PushTwincodeIQ2(iqBase, recordTwincode);
                }
                MultiModeAdapter.throwUndeclared();
                return null;
            case 10:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                // Two sequence bounds come first, then a long count of pending UUID and sequence
                // pairs.
                long minsSequenceId = frame.readLong();
                long peerMinSequenceId = frame.readLong();
                long count = frame.readLong();
                ArrayList<DescriptorId> descriptorIds = null;
                // A count of zero or below leaves the list null rather than empty, so an empty
                // list from the writer comes back as null. With a count of 2, the loop reads UUID,
                // long, UUID, long and builds two DescriptorIds, each with 0 as its first field.
                if (count > 0L) {
                    descriptorIds = new ArrayList<>();
                    while (count > 0L) {
                        count--;
                        group = frame.readUUID();
                        long seqId = frame.readLong();
                        descriptorIds.add(new DescriptorId(0L, group, seqId));
                    }

                }

                return new ResetConversationIQ(iqBase, minsSequenceId, peerMinSequenceId, descriptorIds);
            case 11:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                group = frame.readUUID();
                index = frame.readVarInt();
                // Only version 1 of the invitation schema is accepted, as in variants 0 and 1.
                if (GroupInvitationDescriptor.SCHEMA_ID.equals(group) && 1 == index) {
                    GroupInvitationDescriptor groupTwincodeInvitation1 = (GroupInvitationDescriptor) GroupInvitationDescriptor.SERIALIZER.deserialize(dispatcher, frame);
                    return new RevokeInviteGroupIQ(iqBase, groupTwincodeInvitation1);
                }
                MultiModeAdapter.throwUndeclared();
                return null;
            case 12:
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                // Wire values 0, 1 and 2 become timestamp types 1, 2 and 3, so the stored type is
                // the wire value plus one; for example, wire 1 gives type 2. Any other value is
                // undeclared, and the branch returns without reading further.
                switch (frame.readVarInt()) {
                    case 0:
                        index = 1;
                        break;
                    case 1:
                        index = 2;
                        break;
                    case 2:
                        index = 3;
                        break;
                    default:
                        MultiModeAdapter.throwUndeclared();
                        return null;
                }

                // The descriptor's UUID and sequence id follow, then the new timestamp.
                schemaId = frame.readUUID();
                sequenceId = frame.readLong();
                long timestamp2 = frame.readLong();
                return new UpdateDescriptorTimestampIQ(iqBase, index, new DescriptorId(0L, schemaId, sequenceId), timestamp2);
            default:
                // Every variant outside 0 to 12 lands here, including negative byte values. It
                // reads a group UUID, a member UUID and a sequence number.
                iqBase = (IQBase) super.deserialize(dispatcher, frame);
                group = frame.readUUID();
                UUID memberId = frame.readUUID();
                long sequence = frame.readLong();
                return new UpdateGroupMemberIQ(iqBase, group, memberId, sequence);
        }

    }

    /**
     * Mirrors deserialize. Each branch writes the IQBase header through super.serialize, casts
     * object to the variant's IQ class, then writes fields in the order the reader expects. An
     * object of another class fails at that cast with a ClassCastException.
     */
    @Override
    public final void serialize(ActionDispatcher dispatcher, ProtocolHelper framer, Object object) throws CodecException {

        switch (this.variant) {
            case 0:
                super.serialize(dispatcher, framer, object);
                InviteGroupIQ inviteGroupIq = (InviteGroupIQ) object;
                // The invitation's schema and version, which deserialize reads before it.
                framer.writeUUID(GroupInvitationDescriptor.SCHEMA_ID);
                framer.writeVarInt(GroupInvitationDescriptor.SERIALIZER.schemaVersion);
                GroupInvitationDescriptor.SERIALIZER.serialize(dispatcher, framer, inviteGroupIq.conversationItem);
                break;
            case 1:
                super.serialize(dispatcher, framer, object);
                JoinGroupIQ joinGroupIq = (JoinGroupIQ) object;
                // A present invitation selects form 1 and writes the descriptor. Without one, form
                // 0 writes the raw IDs and timestamp instead.
                if (joinGroupIq.invitation != null) {
                    framer.writeVarInt(1);
                    framer.writeUUID(GroupInvitationDescriptor.SCHEMA_ID);
                    framer.writeVarInt(GroupInvitationDescriptor.SERIALIZER.schemaVersion);
                    GroupInvitationDescriptor.SERIALIZER.serialize(dispatcher, framer, joinGroupIq.invitation);
                } else {
                    framer.writeVarInt(0);
                    framer.writeUUID(joinGroupIq.groupId);
                    framer.writeUUID(joinGroupIq.memberId);
                    framer.writeLong(joinGroupIq.timestamp);
                }

                break;
            case 2:
                super.serialize(dispatcher, framer, object);
                LeaveGroupIq leaveGroupIq = (LeaveGroupIq) object;
                framer.writeUUID(leaveGroupIq.groupId);
                framer.writeUUID(leaveGroupIq.memberId);
                break;
            case 3:
                super.serialize(dispatcher, framer, object);
                PushCommandIq pushCommandIq = (PushCommandIq) object;
                // Writes the command schema UUID and the serializer's version, but the reader
                // accepts only version 2.
                framer.writeUUID(CommandDescriptorImpl.SCHEMA_ID);
                framer.writeVarInt(CommandDescriptorImpl.SERIALIZER.schemaVersion);
                CommandDescriptorImpl.SERIALIZER.serialize(dispatcher, framer, pushCommandIq.commandDescriptor);
                break;
            case 4:
                super.serialize(dispatcher, framer, object);
                PushFileChunkIQ pushFileChunkIq = (PushFileChunkIQ) object;
                // Descriptor UUID and sequence id go first, then the chunk start and the chunk
                // bytes, matching variant 4's read order.
                framer.writeUUID(pushFileChunkIq.descriptor.uuid);
                framer.writeLong(pushFileChunkIq.descriptor.sequenceId);
                framer.writeLong(pushFileChunkIq.chunkStart);
                framer.writeOptionalBytes(pushFileChunkIq.chunk);
                break;
            case 5:
                super.serialize(dispatcher, framer, object);
                MediaDescriptor attachment = ((PushFileRequest) object).fileDescriptor;
                // Each kind writes its schema and version, which deserialize reads before it.
                switch (attachment.getType().ordinal()) {
                    // Attachment type ordinals 3 to 7 map to selectors 0 to 4; for example,
                    // ordinal 5 writes selector 2 and the audio schema. Any other ordinal goes to
                    // MultiModeAdapter.throwUndeclared.
                    case 3:
                        framer.writeVarInt(0);
                        framer.writeUUID(MediaDescriptor.SERIALIZER.schemaId);
                        framer.writeVarInt(MediaDescriptor.SERIALIZER.schemaVersion);
                        MediaDescriptor.SERIALIZER.serialize(dispatcher, framer, attachment);
                        break;
                    case 4:
                        framer.writeVarInt(1);
                        framer.writeUUID(ImageMedia.SERIALIZER.schemaId);
                        framer.writeVarInt(ImageMedia.SERIALIZER.schemaVersion);
                        ImageMedia.SERIALIZER.serialize(dispatcher, framer, attachment);
                        break;
                    case 5:
                        framer.writeVarInt(2);
                        framer.writeUUID(AudioDescriptor.SERIALIZER.schemaId);
                        framer.writeVarInt(AudioDescriptor.SERIALIZER.schemaVersion);
                        AudioDescriptor.SERIALIZER.serialize(dispatcher, framer, attachment);
                        break;
                    case 6:
                        framer.writeVarInt(3);
                        framer.writeUUID(VideoDescriptor.SERIALIZER.schemaId);
                        framer.writeVarInt(VideoDescriptor.SERIALIZER.schemaVersion);
                        VideoDescriptor.SERIALIZER.serialize(dispatcher, framer, attachment);
                        break;
                    case 7:
                        framer.writeVarInt(4);
                        framer.writeUUID(NamedFileDescriptor.FILE_TYPE_2.schemaId);
                        framer.writeVarInt(NamedFileDescriptor.FILE_TYPE_2.schemaVersion);
                        NamedFileDescriptor.FILE_TYPE_2.serialize(dispatcher, framer, attachment);
                        break;
                    default:
                        MultiModeAdapter.throwUndeclared();
                        break;
                }
                break;
            case 6:
                super.serialize(dispatcher, framer, object);
                PushGeolocationIQ pushGeolocationIq = (PushGeolocationIQ) object;
                // The place's schema and version, which deserialize reads before it.
                framer.writeUUID(GeolocationDescriptor.schemaId);
                framer.writeVarInt(GeolocationDescriptor.descriptor.schemaVersion);
                GeolocationDescriptor.descriptor.serialize(dispatcher, framer, pushGeolocationIq.geolocationDescriptor);
                break;
            case 7:
                super.serialize(dispatcher, framer, object);
                PushObjectIQ pushObjectIq = (PushObjectIQ) object;
                // The descriptor's schema and version, which deserialize reads before it.
                framer.writeUUID(ObjectDescriptor.SCHEMA_ID);
                framer.writeVarInt(ObjectDescriptor.LEGACY_SERIALIZER.schemaVersion);
                ObjectDescriptor.LEGACY_SERIALIZER.serialize(dispatcher, framer, pushObjectIq.objectDescriptor);
                break;
            case 8:
                super.serialize(dispatcher, framer, object);
                PushTransientObjectIQ pushTransientObjectIq = (PushTransientObjectIQ) object;
                // Same payload layout as variant 3, but the descriptor is taken from the transient
                // IQ.
                framer.writeUUID(CommandDescriptorImpl.SCHEMA_ID);
                framer.writeVarInt(CommandDescriptorImpl.SERIALIZER.schemaVersion);
                CommandDescriptorImpl.SERIALIZER.serialize(dispatcher, framer, pushTransientObjectIq.commandDescriptor);
                break;
            case 9:
                super.serialize(dispatcher, framer, object);
                PushTwincodeIQ2 pushTwincodeIq = (PushTwincodeIQ2) object;
                // The twincode's schema and version, which deserialize reads before it.
                framer.writeUUID(ParticipantRecord.SCHEMA_ID);
                framer.writeVarInt(ParticipantRecord.SERIALIZER.schemaVersion);
                ParticipantRecord.SERIALIZER.serialize(dispatcher, framer, pushTwincodeIq.twincodeDescriptor);
                break;
            case 10:
                super.serialize(dispatcher, framer, object);
                ResetConversationIQ resetConversationIq = (ResetConversationIQ) object;
                // Writes the two sequence bounds, then the pair count as a long, then each pair. A
                // null list is written as count 0 with no pairs.
                framer.writeLong(resetConversationIq.minSequenceId);
                framer.writeLong(resetConversationIq.peerMinSequenceId);
                List<DescriptorId> pendingItems = resetConversationIq.pendingItems;
                if (pendingItems == null) {
                    framer.writeLong(0L);
                } else {
                    // For two items this writes 2, then the UUID and sequence of the first, then
                    // those of the second.
                    framer.writeLong(pendingItems.size());
                    for (DescriptorId descriptorId : pendingItems) {
                        framer.writeUUID(descriptorId.uuid);
                        framer.writeLong(descriptorId.sequenceId);
                    }

                }
                break;
            case 11:
                super.serialize(dispatcher, framer, object);
                RevokeInviteGroupIQ revokeInviteGroupIq = (RevokeInviteGroupIQ) object;
                // Same invitation layout as variant 0, taken from the revoke IQ.
                framer.writeUUID(GroupInvitationDescriptor.SCHEMA_ID);
                framer.writeVarInt(GroupInvitationDescriptor.SERIALIZER.schemaVersion);
                GroupInvitationDescriptor.SERIALIZER.serialize(dispatcher, framer, revokeInviteGroupIq.invitation);
                break;
            case 12:
                super.serialize(dispatcher, framer, object);
                UpdateDescriptorTimestampIQ updateDescriptorTimestampIQ = (UpdateDescriptorTimestampIQ) object;
                int timestampType = updateDescriptorTimestampIQ.timestampType;
                DescriptorId descriptorId1 = updateDescriptorTimestampIQ.descriptorId;
                // Maps the stored timestamp type through DrawableUtils.ordinalOf to wire value 0,
                // 1 or 2. The reader turns these back into types 1, 2 and 3.
                switch (DrawableUtils.ordinalOf(timestampType)) {
                    case 0:
                        framer.writeVarInt(0);
                        break;
                    case 1:
                        framer.writeVarInt(1);
                        break;
                    case 2:
                        framer.writeVarInt(2);
                        break;
                    default:
                        break;
                }

                // The descriptor UUID, sequence id and timestamp follow, as variant 12's reader
                // expects.
                framer.writeUUID(descriptorId1.uuid);
                framer.writeLong(descriptorId1.sequenceId);
                framer.writeLong(updateDescriptorTimestampIQ.timestamp);
                break;
            default:
                // Fallback for every variant outside 0 to 12. It writes the group UUID, member
                // UUID and sequence, matching the reader's default branch.
                super.serialize(dispatcher, framer, object);
                UpdateGroupMemberIQ updateGroupMemberIq = (UpdateGroupMemberIQ) object;
                framer.writeUUID(updateGroupMemberIq.groupId);
                framer.writeUUID(updateGroupMemberIq.memberId);
                framer.writeLong(updateGroupMemberIq.sequence);
        }

    }
}
