/*
 * Holds one binary payload packet: its type, data, timestamp, signature and length, built either
 * from another packet or from a codec and an id. The length decides the buffer size.
 */
package unnamed;

public final class BinaryPayload extends BinaryPacketIQ {
    public final byte[] data;
    public final byte[] signature;
    public final int length;
    public final int payloadType;
    public final long timestamp;

    public BinaryPayload(RecordCodec2 recordCodec2, BinaryPacketIQ packet, int type, byte[] data, long timestamp, byte[] signature) {
        super(recordCodec2, packet);
        this.payloadType = type;
        // A null data array gives a length of 0.
        this.length = data != null ? data.length : 0;
        this.timestamp = timestamp;
        this.data = data;
        this.signature = signature;
    }

    public BinaryPayload(BaseCodec baseCodec, long id, int type, byte[] data, long timestamp, int length, byte[] signature) {
        super(baseCodec, id);
        this.payloadType = type;
        this.timestamp = timestamp;
        // This constructor takes the length as given, so it need not match data.length.
        this.length = length;
        this.data = data;
        this.signature = signature;
    }

    public final String toString() {
        return "";
    }

    public final void appendFields(StringBuilder sb) {
    }

    public final int getBufferSize() {
        // Example: a 4000-byte payload asks for a 5024-byte buffer.
        return this.length + 1024;
    }
}
