/*
 * Holds a request id and the codec that writes a packet to bytes. Each serialize method opens an
 * in-memory stream sized by getBufferSize, wraps it in an encoder and lets the codec write this
 * object through the given serializer factory. The two serialize methods differ only in the
 * encoder class they use. Subclasses can override appendFields and getBufferSize so that toString
 * and the starting buffer cover their extra data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class BinaryPacketIQ {
    public final BaseCodec type;
    public final long requestId;

    public BinaryPacketIQ(BaseCodec type, long requestId) {
        this.type = type;
        this.requestId = requestId;
    }

    /**
     * Takes the request id from an existing packet, so the new packet shares that id while using a
     * different codec.
     */
    public BinaryPacketIQ(BaseCodec type, BinaryPacketIQ binaryPacketIQ) {
        this.type = type;
        this.requestId = binaryPacketIQ.requestId;
    }

    public static BaseCodec createType(UUID schemaId) {
        return new BaseCodec(schemaId, 1, BinaryPacketIQ.class, (byte) 4);
    }

    public void appendFields(StringBuilder sb) {
        sb.append(" requestId=");
        sb.append(requestId);
    }

    /**
     * Only sets the stream's starting capacity; ByteArrayOutputStream grows past it when more is
     * written.
     */
    public int getBufferSize() {
        return 1024;
    }

    public final byte[] serialize(ActionDispatcher serializerFactory) throws CodecException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(getBufferSize());
        ProtocolHelper encoder = new ProtocolHelper(outputStream);
        type.encode(serializerFactory, encoder, this);
        return outputStream.toByteArray();
    }

    public final byte[] serializeAlt(ActionDispatcher serializerFactory) throws CodecException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(getBufferSize());
        BinaryEncoder encoder = new BinaryEncoder(outputStream);
        type.encode(serializerFactory, encoder, this);
        return outputStream.toByteArray();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BinaryPacketIQ[");
        appendFields(sb);
        sb.append("]");
        return sb.toString();
    }
}
