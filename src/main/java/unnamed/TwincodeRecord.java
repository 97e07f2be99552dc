/*
 * Immutable session event naming a twincode, with an optional peer twincode and a sequence number.
 * It is registered for serialization through SERIALIZER under ID.
 */
package unnamed;

import java.util.UUID;

public final class TwincodeRecord extends SessionEvent {

    public static final UUID ID = UUID.fromString("3b5dc8a2-2679-43f2-badf-ec61c7eed9f0");

    public static final EventRecordSerializer SERIALIZER = new EventRecordSerializer(ID, 2, TwincodeRecord.class, (byte)6);

    public final UUID twincodeId;
    public final UUID peerTwincodeId;
    public final long sequence;

    public TwincodeRecord(BaseCodec baseCodec, long timestamp, UUID twincodeId, UUID peerTwincodeId, long sequence) {
        // The third argument to the base event is null here; the other constructor passes the
        // session id in that place.
        super(baseCodec, timestamp, null);

        this.twincodeId = twincodeId;
        this.peerTwincodeId = peerTwincodeId;
        this.sequence = sequence;
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {
    }

    @Override
    public final String toString() {
         return "";
    }

    /**
     * The twincode of a session, as the session's codec reads it: no peer twincode or sequence.
     */
    public TwincodeRecord(BaseCodec codec, long requestId, UUID sessionId, UUID twincodeId) {
        // Built without a peer twincode, and the sequence is 0.
        super(codec, requestId, sessionId);
        this.twincodeId = twincodeId;
        this.peerTwincodeId = null;
        this.sequence = 0L;
    }
}
