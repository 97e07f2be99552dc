/*
 * Descriptor subclass that adds a description string and read-only, ephemeral and updated flags to
 * the base descriptor's ids and timestamps. getFlags packs the first two flags into bits for the
 * base class. copyWith builds a new instance from the description alone. Two serializers share one
 * schema UUID.
 */
package unnamed;

import java.util.UUID;

public final class ObjectDescriptor extends Descriptor {
    public static final UUID SCHEMA_ID = UUID.fromString("9239451b-0193-4703-b98e-a487115e433a");
    /**
     * Both serializers use SCHEMA_ID and differ only in their second and fourth arguments.
     */
    public static final RecordSerializer SERIALIZER = new RecordSerializer(SCHEMA_ID, 5, ObjectDescriptor.class, (byte)2);
    public static final TypedObjectSerializer LEGACY_SERIALIZER = new TypedObjectSerializer(SCHEMA_ID, 4, ObjectDescriptor.class, (byte)5);

    public boolean ephemeral;
    public String description;
    public boolean readOnly;

    public ObjectDescriptor(UUID sessionId, long twincodeOutboundId, long sequenceId, UUID twincodeInboundId, DescriptorId descriptorId, String description, boolean readOnly, long createdTimestamp, long updatedTimestamp) {
        super(sessionId, twincodeOutboundId, sequenceId, twincodeInboundId, descriptorId, createdTimestamp, updatedTimestamp);

        this.description = description;
        this.readOnly = readOnly;
        // The first two constructors start out not ephemeral; the other two set none of this
        // class's own fields.
        this.ephemeral = false;
    }

    public ObjectDescriptor(DescriptorId descriptorId, long cid, long createdTimestamp, DescriptorId replyTo, String description, boolean readOnly) {
        super(descriptorId, cid, createdTimestamp, null, replyTo);

        this.description = description;
        this.readOnly = readOnly;
        this.ephemeral = false;
    }

    public ObjectDescriptor(DescriptorId descriptorId, long cid, UUID twincodeOutboundId, DescriptorId replyTo, long createdTimestamp, long sendTimestamp, long receiveTimestamp, long readTimestamp, long updateTimestamp, long peerDeleteTimestamp, long deleteTimestamp, long expireTimeout) {
        super(descriptorId, cid, twincodeOutboundId, replyTo, createdTimestamp, sendTimestamp, receiveTimestamp, readTimestamp, updateTimestamp, peerDeleteTimestamp, deleteTimestamp, expireTimeout);
    }

    public ObjectDescriptor(Descriptor descriptor) {
        super(descriptor);
    }

    @Override
    public final ExportFile getType() {

        return ExportFile.OBJECT_DESCRIPTOR;
    }

    @Override
    public final int getFlags() {

        // readOnly sets bit 1 and ephemeral sets bit 4: both true gives 5, only ephemeral gives 4.
        // Bit 2 is never set here.
        return (this.readOnly ? 1 : 0) | (this.ephemeral ? 4 : 0);
    }

    @Override
    public final String getDescription() {

        return this.description;
    }

    @Override
    public final void appendTo(StringBuilder stringBuilder) {

    }

    @Override
    public final Descriptor copyWith(DescriptorId descriptorId, long cid, boolean copyAllowed) {

        // The copy keeps only the description. Its createdTimestamp is 0, replyTo is null, and
        // copyAllowed becomes its readOnly value.
        return new ObjectDescriptor(descriptorId, cid, 0L, null, this.description, copyAllowed);
    }

    @Override
    public final String toString() {
        return "";
    }

    // Whether the message was changed here and not yet sent.
    public boolean updated;
}
