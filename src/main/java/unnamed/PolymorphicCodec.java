/*
 * Encodes and decodes five record shapes with one class, choosing the shape from the variant fixed
 * at construction. Each write first lets RecordCodec2 write the shared header, then appends the
 * shape's fields. Each read takes the header back as a SessionEvent, reads the fields in the same
 * order and builds the record from the event's request and session ids. Variants 0 and default
 * carry member lists bounded by 4096 on both sides.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Codec whose record layout is selected by the variant byte.
 */
public final class PolymorphicCodec extends RecordCodec2 {
    public final byte variant;

    public PolymorphicCodec(UUID schemaId, int schemaVersion, Class type, byte variant) {
        // The superclass always gets kind byte 8, whatever the variant.
        super(schemaId, schemaVersion, type, (byte) 8);
        this.variant = variant;
    }

    @Override
    public final void write(ActionDispatcher dispatcher, ProtocolHelper bits, Object message) throws CodecException {
        switch (variant) {
            case 0: {
                super.write(dispatcher, bits, message);
                GroupRecord record = (GroupRecord) message;
                bits.writeUUID(record.groupId);
                List members = record.members;
                // The member count is written with a 4096 bound, the same bound that read passes
                // to readSize.
                bits.writeLength(members.size(), 4096);
                Iterator iterator = members.iterator();

                while (iterator.hasNext()) {
                    GroupMember member = (GroupMember) iterator.next();
                    bits.writeUUID(member.memberId);
                    bits.writeVarLong(member.timestamp);
                    // publicKey and signature are written whole and must be non-null. extra may be
                    // null and is then written as a null marker.
                    bits.writeBytes(0, member.publicKey.length, member.publicKey);
                    bits.writeBytes(0, member.signature.length, member.signature);
                    if (member.extra == null) {
                        bits.writeNull();
                    } else {
                        bits.writeBytes(0, member.extra.length, member.extra);
                    }
                }

                return;
            }
            case 1: {
                super.write(dispatcher, bits, message);
                SecretKeyIQ iq = (SecretKeyIQ) message;
                bits.writeUUID(iq.targetId);
                bits.writeUUID(iq.sourceId);
                bits.writeBytes(0, iq.payload.length, iq.payload);
                bits.writeBytes(0, iq.secret.length, iq.secret);
                return;
            }
            case 2: {
                super.write(dispatcher, bits, message);
                bits.writeUUID(((TwincodeRecord) message).twincodeId);
                return;
            }
            case 3: {
                super.write(dispatcher, bits, message);
                bits.writeVarLong(((TimestampRecord) message).sequence);
                return;
            }
            // Every variant other than 0 to 3 uses this member-list shape, both here and in read.
            default: {
                super.write(dispatcher, bits, message);
                MemberListRecord record = (MemberListRecord) message;
                bits.writeUUID(record.groupId);
                List members = record.members;
                bits.writeLength(members.size(), 4096);
                Iterator iterator = members.iterator();

                while (iterator.hasNext()) {
                    MemberEntry member = (MemberEntry) iterator.next();
                    bits.writeUUID(member.memberId);
                    bits.writeVarLong(member.timestamp);
                    // key is written through its toBytes form and proof as raw bytes. Either may
                    // be null and is then written as a null marker.
                    if (member.key == null) {
                        bits.writeNull();
                    } else {
                        bits.writeBytes(member.key.toBytes());
                    }

                    if (member.proof == null) {
                        bits.writeNull();
                    } else {
                        bits.writeBytes(0, member.proof.length, member.proof);
                    }
                }

                return;
            }
        }
    }

    @Override
    public final Object read(ActionDispatcher dispatcher, ProtocolHelper bits) {
        switch (variant) {
            case 0: {
                SessionEvent event = (SessionEvent) super.read(dispatcher, bits);
                UUID groupId = bits.readUUID();
                int count = bits.readSize(4096);
                // The list is pre-sized to the count just read, which readSize limits to 4096.
                ArrayList members = new ArrayList(count);
                // Reads exactly count members, in the order write emitted them.
                while (count > 0) {
                    UUID id = bits.readUUID();
                    long timestamp = bits.readLong();
                    byte[] pubkey = bits.readByteBuffer().array();
                    byte[] sig = bits.readByteBuffer().array();
                    byte[] extra = bits.readByteBuffer().array();
                    members.add(new GroupMember(id, timestamp, pubkey, sig, extra));
                    count--;
                }
                // The record takes this codec as its first argument, along with the ids recovered
                // from the header.
                return new GroupRecord(this, event.requestId, event.sessionId, groupId, members);
            }
            case 1: {
                SessionEvent event = (SessionEvent) super.read(dispatcher, bits);
                UUID targetId = bits.readUUID();
                UUID sourceId = bits.readUUID();
                byte[] payload = bits.readByteBuffer().array();
                byte[] secret = bits.readByteBuffer().array();
                return new SecretKeyIQ(this, event.requestId, event.sessionId, targetId, sourceId, payload, secret);
            }
            case 2: {
                SessionEvent event = (SessionEvent) super.read(dispatcher, bits);
                UUID twincodeId = bits.readUUID();
                return new TwincodeRecord(this, event.requestId, event.sessionId, twincodeId);
            }
            case 3: {
                SessionEvent event = (SessionEvent) super.read(dispatcher, bits);
                long sequence = bits.readLong();
                return new TimestampRecord(this, event.requestId, event.sessionId, sequence);
            }
            default: {
                SessionEvent event = (SessionEvent) super.read(dispatcher, bits);
                UUID groupId = bits.readUUID();
                int count = bits.readSize(4096);
                ArrayList members = new ArrayList(count);
                while (count > 0) {
                    UUID memberId = bits.readUUID();
                    long timestamp = bits.readLong();
                    byte[] memberKey = bits.readByteBuffer().array();
                    byte[] proof = bits.readByteBuffer().array();
                    members.add(new MemberEntry(memberId, timestamp, memberKey, proof));
                    count--;
                }
                return new MemberListRecord(this, event.requestId, event.sessionId, groupId, members);
            }
        }
    }
}
