package unnamed;

import java.util.UUID;

/**
 * The error answer to a request of the peer that was not taken: the request's id, action and
 * version, the error, and the session and serial of the answer.
 */
public final class ErrorIq extends IQBase {

    public static final ExtendedTypeSerializer SERIALIZER = new ExtendedTypeSerializer(UUID.fromString("0f3b7a52-6c1e-4d8a-9b27-5e4c8d1a3f60"), 1, ErrorIq.class, (byte) 1) {
        @Override
        public Object deserialize(ActionDispatcher dispatcher, ProtocolHelper reader) {
            IQBase iq = (IQBase) super.deserialize(dispatcher, reader);
            return new ErrorIq(iq.id, iq.from, iq.to, reader.readString(), reader.readUUID(), reader.readVarInt(), iq.requestId, iq.action, iq.majorVersion, iq.minorVersion);
        }

        @Override
        public void serialize(ActionDispatcher dispatcher, ProtocolHelper writer, Object object) throws CodecException {
            super.serialize(dispatcher, writer, object);
            ErrorIq iq = (ErrorIq) object;
            writer.writeString(iq.error);
            writer.writeUUID(iq.sessionId);
            writer.writeVarIntRaw(iq.serial);
        }
    };

    public final String error;
    public final UUID sessionId;
    public final int serial;
    /** The id of the request that failed. */
    public final long receivedTimestamp;

    public ErrorIq(String id, String from, String to, String error, UUID sessionId, int serial, long requestId, String action, int majorVersion, int minorVersion) {
        super(new IqPacket2(from, to, id, TYPE_ERROR), requestId, action, majorVersion, minorVersion);
        this.error = error;
        this.sessionId = sessionId;
        this.serial = serial;
        this.receivedTimestamp = requestId;
    }
}
