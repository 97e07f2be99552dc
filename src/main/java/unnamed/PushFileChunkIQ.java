/*
 * Request that carries one slice of a file: a DescriptorId, a start position chunkStart and the
 * chunk bytes. One constructor takes explicit addressing fields with the fixed name
 * "push-file-chunk". The other copies the header of an existing IQBase. appendFields and toString
 * build a multi-line debug dump in which the chunk appears as hex, cut to its first 64 bytes. The
 * nested OnPushFileChunkIQ is the matching answer.
 */
package unnamed;

public final class PushFileChunkIQ extends IQBase {
    public static final DescriptorSerializer SERIALIZER;
    public final DescriptorId descriptor;
    public final long chunkStart;
    public final byte[] chunk;

    public PushFileChunkIQ(String from, String to, long requestId, int majorVersion, int minorVersion, DescriptorId descriptor, long chunkStart, byte[] chunk) {
        super(from, to, requestId, "push-file-chunk", majorVersion, minorVersion);
        this.descriptor = descriptor;
        this.chunkStart = chunkStart;
        this.chunk = chunk;
    }

    @Override
    public final void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" descriptorId=");
        sb.append(this.descriptor);
        sb.append("\n");
        sb.append(" chunkStart=");
        CommonUtils.appendLongAndStrings(sb, this.chunkStart, "\n", " chunk=");
        // Hex dump of at most the first 64 bytes of the chunk.
        String hexData;
        if (this.chunk == null) {
            hexData = null;
        } else {
            // A 100-byte chunk prints 64 bytes as 128 characters, a 10-byte chunk prints 20, and
            // an empty chunk prints nothing after "chunk=".
            int truncatedLength = Math.min(64, this.chunk.length);
            char[] hexAccumulator = new char[truncatedLength * 2];
            for (int i = 0; i < truncatedLength; i++) {
                // Masking with 255 maps the signed byte to 0..255. For example, byte -1 becomes
                // 255, whose high nibble (>>> 4) and low nibble (& 15) both index entry 15 of
                // HEX_DIGITS_LOWER.
                int unsignedByte = this.chunk[i] & 255;
                hexAccumulator[i * 2] = FileUtils.HEX_DIGITS_LOWER[unsignedByte >>> 4];
                hexAccumulator[(i * 2) + 1] = FileUtils.HEX_DIGITS_LOWER[unsignedByte & 15];
            }
            hexData = new String(hexAccumulator);
        }
        // A null chunk leaves hexData null, which StringBuilder appends as the text "null".
        sb.append(hexData);
        sb.append("\n");
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PushFileChunkIQ\n");
        this.appendFields(stringBuilder);
        return stringBuilder.toString();
    }

    static {
        // Serializer for this request under SegmentData.SEGMENT_ID, version 1, kind byte 4.
        SERIALIZER = new DescriptorSerializer(SegmentData.SEGMENT_ID, 1, PushFileChunkIQ.class, (byte) 4);
    }

    /**
     * Takes the addressing and version header from iQBase and adds only the chunk fields.
     */
    public PushFileChunkIQ(IQBase iQBase, DescriptorId descriptor, long chunkStart, byte[] chunk) {
        super(iQBase);
        this.descriptor = descriptor;
        this.chunkStart = chunkStart;
        this.chunk = chunk;
    }

    /**
     * The answer to a pushed chunk: when it was received and where the next chunk starts.
     */
    public static final class OnPushFileChunkIQ extends PushIQ {

        public static final ItemSerializer PROVIDER;

        static {
            // Serializer for the answer under UuidBoxEntry.TYPE_UUID, version 1, kind byte 1.
            PROVIDER = new ItemSerializer(UuidBoxEntry.TYPE_UUID, 1, OnPushFileChunkIQ.class, (byte) 1);
        }

        public final long receivedTimestamp;

        public final long nextChunkStart;

        /**
         * Unlike the request, the answer also takes a string id, and its name is fixed to
         * "on-push-file-chunk".
         */
        public OnPushFileChunkIQ(String fromJid, String toJid, String id, long requestId, int majorVersion, int minorVersion, long receivedTimestamp, long nextChunkStart) {
            super(fromJid, toJid, id, requestId, "on-push-file-chunk", majorVersion, minorVersion);
            this.receivedTimestamp = receivedTimestamp;
            this.nextChunkStart = nextChunkStart;
        }

        @Override
        public final void appendTo(StringBuilder builder) {
            super.appendTo(builder);
            builder.append(" receivedTimestamp=");
            CommonUtils.appendLongAndStrings(builder, this.receivedTimestamp, "\n", " nextChunkStart=");
            builder.append(this.nextChunkStart);
            builder.append("\n");
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("OnPushFileChunkIQ\n");
            appendTo(sb);
            return sb.toString();
        }

        /**
         * Takes the header from pushIQ and adds only the two answer fields.
         */
        public OnPushFileChunkIQ(PushIQ pushIQ, long receivedTimestamp, long nextChunkStart) {
            super(pushIQ);
            this.receivedTimestamp = receivedTimestamp;
            this.nextChunkStart = nextChunkStart;
        }
    }
}
