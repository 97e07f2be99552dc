/*
 * Packet carrying a creation time, flags, start, end and update times and a revision, with an
 * empty toString and no appended fields.
 */
package unnamed;

import java.util.UUID;

public final class TimedRecord extends BinaryPacketIQ {
   public static final RecordCodec2 SERIALIZER;
   public final long creationTime;
   public final int flags;
   public final long startTime;
   public final long endTime;
   public final long updateTime;
   public final int revision;

   public TimedRecord(BaseCodec codec, long requestId, long creationTime, int flags, long startTime, long endTime, long updateTime, int revision) {
      super(codec, requestId);
      this.creationTime = creationTime;
      this.flags = flags;
      this.startTime = startTime;
      this.endTime = endTime;
      this.updateTime = updateTime;
      this.revision = revision;
   }

   @Override
   public final String toString() {
      return "";
   }

   @Override
   public final void appendFields(StringBuilder builder) {
   }

   static {
      // The shared serializer is built once when the class loads and is tied to this fixed UUID
      // and to TimedRecord.class.
      final UUID uuid = UUID.fromString("a080a7a6-59fe-4463-8ac4-61d897a2aa50");
      SERIALIZER = new RecordCodec2(uuid, 1, TimedRecord.class, (byte)20);
   }
}
