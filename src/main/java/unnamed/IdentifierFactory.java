package unnamed;

import java.util.UUID;

/**
 * An identifier of a given kind, given in answer to a request.
 */
public final class IdentifierFactory extends BinaryPacketIQ {

    public final int kind;
    public final long identifier;
    /** As an answer on a data channel: the serial of the answer and the time it gives. */
    public final int syncId;
    public final long time;

    public IdentifierFactory(BaseCodec codec, long requestId, int kind, long identifier) {
        super(codec, requestId);
        this.kind = kind;
        this.identifier = identifier;
        this.syncId = kind;
        this.time = identifier;
    }

    /**
     * The codec of this packet under the schema id and version.
     */
    public static RecordCodec create(int version, UUID schemaId) {
        return new RecordCodec(schemaId, version, IdentifierFactory.class, (byte) 8);
    }
}
