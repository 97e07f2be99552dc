/*
 * Carries a reply holding a count and a start and end time, tied to a request id, and defines its
 * wire codec SERIALIZER. Reading and writing use variable-length integers.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.UUID;

public final class SequenceDescriptor extends BinaryPacketIQ {

    /**
     * Built in the static block below. SERIALIZER reads its schemaId during class initialization,
     * so that block must stay above the SERIALIZER field or schemaId would be read from a null
     * descriptor.
     */
    public static final RecordCodec descriptor;
    public final int count;
    public final long startTime;
    public final long endTime;

    static {
        UUID schemaId = UUID.fromString("894d102c-6ac3-403b-a514-6b5274a247c8");
        // Loads the serializer class before the descriptor is built.
        RecordCodec serializer = TypedSerializer.SERIALIZER;
        descriptor = new RecordCodec(schemaId, 1, TypedSerializer.class, (byte) 25);
    }

    /**
     * The serializer goes to BinaryPacketIQ together with the request id; count comes first here,
     * while on the wire it follows the request id.
     */
    public SequenceDescriptor(int count, long requestId, long startTime, long endTime, @NonNull BaseCodec serializer) {

        super(serializer, requestId);

        this.count = count;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void appendFields(@NonNull StringBuilder stringBuilder) {
    }

    @NonNull
    @Override
    public final String toString() {

        return "";
    }

    /**
     * The codec of the answer, under the schema id of descriptor: the request id it answers, then
     * the count and the time window.
     */
    public static final PacketSerializer SERIALIZER = new PacketSerializer(descriptor.schemaId, 1, SequenceDescriptor.class) {
        @Override
        public Object read(ActionDispatcher dispatcher, ProtocolHelper reader) {
            long requestId = reader.readVarLong();
            int count = reader.readVarInt();
            long startTime = reader.readVarLong();
            long endTime = reader.readVarLong();
            return new SequenceDescriptor(count, requestId, startTime, endTime, this);
        }

        @Override
        public void write(ActionDispatcher dispatcher, ProtocolHelper writer, Object object) throws CodecException {
            // The fields written after super.write must stay in the order read expects: count,
            // then startTime, then endTime.
            super.write(dispatcher, writer, object);
            SequenceDescriptor sequence = (SequenceDescriptor) object;
            writer.writeVarInt(sequence.count);
            writer.writeVarLong(sequence.startTime);
            writer.writeVarLong(sequence.endTime);
        }
    };
}
