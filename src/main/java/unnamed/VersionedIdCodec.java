package unnamed;

import java.util.UUID;

/**
 * The codec of a descriptor's common part (its id, recipient, times), which the descriptor codecs write before their own fields.
 */
public class VersionedIdCodec extends BaseCodec {

    public VersionedIdCodec(UUID schemaId, int schemaVersion, Class clazz, byte baseKind) {
        super(schemaId, schemaVersion, clazz, baseKind);
    }

    /**
     * A descriptor id after its presence flag, as a record's link is written; null when none.
     */
    public static DescriptorId readDescriptor(ProtocolHelper reader) {
        return readOptional(reader);
    }

    /**
     * A descriptor id: the twincode's UUID and the sequence number.
     */
    public static DescriptorId readId(ProtocolHelper reader) {
        UUID twincodeId = reader.readUUID();
        long sequenceId = reader.readVarLong();
        return new DescriptorId(0L, twincodeId, sequenceId);
    }

    /**
     * A descriptor id after a presence flag (0 none, 1 one), or null.
     */
    public static DescriptorId readOptional(ProtocolHelper reader) {
        return reader.readVarInt() == 0 ? null : readId(reader);
    }

    public static void writeOptional(ProtocolHelper writer, DescriptorId descriptorId) throws CodecException {
        if (descriptorId == null) {
            writer.writeVarIntRaw(0);
        } else {
            writer.writeVarIntRaw(1);
            writer.writeUUID(descriptorId.twincodeId);
            writer.writeVarLong(descriptorId.sequenceId);
        }
    }

    /**
     * Order: id, optional recipient, optional reply link, creation time, send time, expiry.
     */
    @Override
    public Object read(ActionDispatcher dispatcher, ProtocolHelper reader) {
        DescriptorId descriptorId = readId(reader);
        UUID sendTo = reader.readOptionalUUID();
        DescriptorId replyTo = readOptional(reader);
        long created = reader.readVarLong();
        long sent = reader.readVarLong();
        long expireTimeout = reader.readVarLong();
        CommonPart part = new CommonPart(this.schemaId, this.schemaVersion, created, sendTo, descriptorId, sent, expireTimeout);
        part.replyToId = replyTo;
        return part;
    }

    @Override
    public void write(ActionDispatcher dispatcher, ProtocolHelper writer, Object object) throws CodecException {
        Descriptor descriptor = (Descriptor) object;
        writer.writeUUID(descriptor.id.twincodeId);
        writer.writeVarLong(descriptor.id.sequenceId);
        writer.writeOptionalUUID(descriptor.sendTo);
        writeOptional(writer, descriptor.replyToId);
        writer.writeVarLong(descriptor.createdTime);
        writer.writeVarLong(descriptor.sendDate);
        writer.writeVarLong(descriptor.expireTimeout);
    }

    /**
     * The common part read on its own, from which the codecs build their descriptor.
     */
    public static final class CommonPart extends Descriptor {

        CommonPart(UUID schemaId, long schemaVersion, long created, UUID sendTo, DescriptorId descriptorId, long sent, long expireTimeout) {
            super(schemaId, schemaVersion, created, sendTo, descriptorId, sent, expireTimeout);
        }

        @Override
        public ExportFile getType() {
            return ExportFile.DESCRIPTOR;
        }
    }
}
