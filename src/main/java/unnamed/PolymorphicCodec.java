package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Codec whose record layout is selected by the variant byte.
 */
public final class PolymorphicCodec extends RecordCodec2 {
    /**
     * Selects the wire layout: 0 group record, 1 secret key IQ, 2 twincode record, 3 timestamp
     * record, any other value member list.
     */
    public final byte variant;

    public PolymorphicCodec(UUID version, int typeId, Class type, byte variant) {
        super(version, typeId, type, (byte) 8);
        this.variant = variant;
    }

    @Override
    public final void write(ActionDispatcher key, ProtocolHelper bits, Object message) throws CodecException {
        // Each case writes the base fields via super first. Field order must match the same case
        // in read exactly, or the stream desynchronizes.
        switch (variant) {
            case 0: {
                super.write(key, bits, message);
                GroupRecord record = (GroupRecord) message;
                bits.writeUUID(record.groupId);
                List members = record.members;
                // The member count is bounded by 4096 here and by readSize(4096) on read. Change
                // both limits together.
                bits.writeLength(members.size(), 4096);
                Iterator iterator = members.iterator();

                while (iterator.hasNext()) {
                    GroupMember member = (GroupMember) iterator.next();
                    bits.writeUUID(member.memberId);
                    bits.writeVarLong(member.timestamp);
                    bits.writeBytes(0, member.publicKey.length, member.publicKey);
                    bits.writeBytes(0, member.signature.length, member.signature);
                    // extra is optional; a null is written as a null marker instead of bytes.
                    if (member.extra == null) {
                        bits.writeNull();
                    } else {
                        bits.writeBytes(0, member.extra.length, member.extra);
                    }
                }

                return;
            }
            case 1: {
                super.write(key, bits, message);
                SecretKeyIQ iq = (SecretKeyIQ) message;
                bits.writeUUID(iq.targetId);
                bits.writeUUID(iq.sourceId);
                bits.writeBytes(0, iq.payload.length, iq.payload);
                bits.writeBytes(0, iq.secret.length, iq.secret);
                return;
            }
            case 2: {
                super.write(key, bits, message);
                bits.writeUUID(((TwincodeRecord) message).twincodeId);
                return;
            }
            case 3: {
                super.write(key, bits, message);
                bits.writeVarLong(((TimestampRecord) message).sequence);
                return;
            }
            // Any variant other than 0 to 3 falls through to the member list layout, in both write
            // and read.
            default: {
                super.write(key, bits, message);
                MemberListRecord record = (MemberListRecord) message;
                bits.writeUUID(record.groupId);
                List members = record.members;
                bits.writeLength(members.size(), 4096);
                Iterator iterator = members.iterator();

                while (iterator.hasNext()) {
                    MemberEntry s = (MemberEntry) iterator.next();
                    bits.writeUUID(s.memberId);
                    bits.writeVarLong(s.timestamp);
                    // key and proof are each optional and written as a null marker when absent.
                    if (s.key == null) {
                        bits.writeNull();
                    } else {
                        bits.writeBytes(s.key.toBytes());
                    }

                    if (s.proof == null) {
                        bits.writeNull();
                    } else {
                        bits.writeBytes(0, s.proof.length, s.proof);
                    }
                }

                return;
            }
        }
    }

    @Override
    public final Object read(ActionDispatcher key, ProtocolHelper bits) {
        switch (variant) {
            case 0: {
                // The base fields come first, mirroring super.write; session id and timestamp are
                // taken from this event.
                SessionEvent event = (SessionEvent) super.read(key, bits);
                UUID groupId = bits.readUUID();
                int hi = bits.readSize(4096);
                // Presized with a count that readSize has already bounded to 4096.
                ArrayList members = new ArrayList(hi);
                // Reads exactly hi members, in the order write emitted them.
                while (hi > 0) {
                    UUID id = bits.readUUID();
                    long lo = bits.readLong();
                    byte[] pubkey = bits.readByteBuffer().array();
                    byte[] sig = bits.readByteBuffer().array();
                    byte[] extra = bits.readByteBuffer().array();
                    members.add(new GroupMember(id, lo, pubkey, sig, extra));
                    hi--;
                }
                return new GroupRecord(this, event.requestId, event.sessionId, groupId, members);
            }
            case 1: {
                SessionEvent event = (SessionEvent) super.read(key, bits);
                UUID targetId = bits.readUUID();
                UUID sourceId = bits.readUUID();
                byte[] payload = bits.readByteBuffer().array();
                byte[] secret = bits.readByteBuffer().array();
                return new SecretKeyIQ(this, event.requestId, event.sessionId, targetId, sourceId, payload, secret);
            }
            case 2: {
                SessionEvent event = (SessionEvent) super.read(key, bits);
                UUID twincodeId = bits.readUUID();
                return new TwincodeRecord(this, event.requestId, event.sessionId, twincodeId);
            }
            case 3: {
                SessionEvent event = (SessionEvent) super.read(key, bits);
                long seq = bits.readLong();
                return new TimestampRecord(this, event.requestId, event.sessionId, seq);
            }
            default: {
                SessionEvent event = (SessionEvent) super.read(key, bits);
                UUID groupId = bits.readUUID();
                // Same 4096 bound as the matching write case.
                int n = bits.readSize(4096);
                ArrayList members = new ArrayList(n);
                while (n > 0) {
                    UUID memberId = bits.readUUID();
                    long ts = bits.readLong();
                    byte[] key2 = bits.readByteBuffer().array();
                    byte[] proof = bits.readByteBuffer().array();
                    members.add(new MemberEntry(memberId, ts, key2, proof));
                    n--;
                }
                return new MemberListRecord(this, event.requestId, event.sessionId, groupId, members);
            }
        }
    }
}
