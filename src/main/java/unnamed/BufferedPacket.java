/*
 * Immutable packet built on BinaryPacketIQ that carries four long values, an int code and an
 * optional byte payload. A shared RecordCodec2, created once when the class loads, binds the class
 * to a fixed serial UUID. The buffer-size estimate reserves a fixed 1024 bytes plus the payload
 * length when a payload is present. appendFields adds nothing, and toString returns an empty
 * string.
 */
package unnamed;

import java.util.UUID;

public final class BufferedPacket extends BinaryPacketIQ {
    public static final RecordCodec2 CODEC;
    public final long firstValue;
    public final long secondValue;
    public final long thirdValue;
    public final long fourthValue;
    public final int code;
    public final byte[] data;
    /**
     * Number of bytes of data that count; getBufferSize uses this value rather than data.length.
     */
    public final int dataLength;

    static {
        final UUID serialId = UUID.fromString("5a5d0994-2ca3-4a62-9da3-9b7d5c4abdd4");
        CODEC = new RecordCodec2(serialId, 1, BufferedPacket.class, (byte) 21);
    }

    public BufferedPacket(final BaseCodec codec, final long requestId, final long firstValue, final long secondValue, final long thirdValue,
            final long fourthValue, final int code, final byte[] data, final int dataLength) {
        super(codec, requestId);
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.code = code;
        this.data = data;
        this.dataLength = dataLength;
    }

    @Override
    public final void appendFields(final StringBuilder sb) {
    }

    @Override
    public final int getBufferSize() {
        if (this.data != null) {
            // Example: a 500-byte payload gives 1524. When data is null, dataLength is ignored and
            // the result is 1024.
            return this.dataLength + 1024;
        }
        return 1024;
    }

    @Override
    public final String toString() {
        return "";
    }
}
