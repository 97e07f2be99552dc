/*
 * An IQ record carrying a descriptor id, a twincode id, an optional peer twincode id, a
 * text-or-binary value and raw bytes. The constructor copies each argument into a second field
 * under another name, so code reading either name sees the same reference.
 */
package unnamed;

import java.util.UUID;

/**
 * Refers to a descriptor of a twincode and, optionally, to a peer twincode with a text and bytes.
 */
public final class OptionalRefRecord extends BinaryPacketIQ {

    public static final UUID SCHEMA_ID = UUID.fromString("f82ea0d5-5993-4e88-9478-6bd6c9329c97");

    public final DescriptorId descriptor;
    public final UUID twincodeId;
    public final UUID peerTwincodeId;
    public final BinaryOrText value;
    public final byte[] bytes;

    // The same values under the names that the group handlers read.
    public final DescriptorId descriptorId;
    public final UUID groupTwincodeId;
    public final UUID contactId;
    public final UUID peerId;
    public final BinaryOrText body;
    public final BinaryOrText content;
    public final byte[] extra;

    public OptionalRefRecord(BaseCodec codec, long requestId, DescriptorId descriptor, UUID twincodeId, UUID peerTwincodeId, BinaryOrText value, byte[] bytes) {

        // The base receives the codec and request id before any field here is set.
        super(codec, requestId);

        this.descriptor = descriptor;
        this.twincodeId = twincodeId;
        this.peerTwincodeId = peerTwincodeId;
        this.value = value;
        this.bytes = bytes;
        this.descriptorId = descriptor;
        this.groupTwincodeId = twincodeId;
        // The one twincode id is exposed twice more, as groupTwincodeId and as contactId.
        this.contactId = twincodeId;
        this.peerId = peerTwincodeId;
        this.body = value;
        this.content = value;
        this.extra = bytes;
    }

    /**
     * Adds the descriptor and both twincode ids after the base fields; the value and bytes are
     * left out of the text.
     */
    @Override
    public void appendFields(StringBuilder stringBuilder) {

        super.appendFields(stringBuilder);
        stringBuilder.append(" descriptor=");
        stringBuilder.append(descriptor);
        stringBuilder.append(" twincodeId=");
        stringBuilder.append(twincodeId);
        stringBuilder.append(" peerTwincodeId=");
        stringBuilder.append(peerTwincodeId);
    }

    /**
     * Wraps the fields in brackets; a missing peer prints as null, e.g. "OptionalRefRecord[...
     * peerTwincodeId=null]".
     */
    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("OptionalRefRecord[");
        appendFields(stringBuilder);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
