/*
 * Packet that carries a header, a timestamp, a sequence, an id and an optional body, with an empty
 * toString and no appended fields.
 */
package unnamed;

public final class SizedPayload extends BinaryPacketIQ {
   public final byte[] header;
   public final long timestamp;
   public final long sequence;
   public final long id;
   public final byte[] body;

   public SizedPayload(TypedRecordSerializer serializer, BinaryPacketIQ request, byte[] header, long timestamp, long sequence, long id, byte[] body) {
      super(serializer, request);
      this.header = header;
      this.timestamp = timestamp;
      this.sequence = sequence;
      this.id = id;
      this.body = body;
   }

   @Override
   public final int getBufferSize() {
      // Adds the body length (0 when the body is null), 1024 and the sequence cut to an int; a
      // 500-byte body with sequence 16 gives 1540.
      return (this.body != null ? this.body.length : 0) + 1024 + (int)this.sequence;
   }

   @Override
   public final String toString() {
      return "";
   }

   @Override
   public final void appendFields(StringBuilder builder) {
   }
}
