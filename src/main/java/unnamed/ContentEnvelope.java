/*
 * Carries a content item's subject and content ids, key and payload bytes, flags, creation and
 * expiry times and a version, as a BinaryPacketIQ tied to a codec and a request id. Every field is
 * assigned once in the constructor, and the arrays are kept as the references passed in.
 */
package unnamed;

public final class ContentEnvelope extends BinaryPacketIQ {

    public final String subjectId;
    public final String contentId;
    public final byte[] key;
    public final byte[] payload;
    public final int flags;
    public final long createdTime;
    public final long expireTime;
    public final int version;

    public ContentEnvelope(BaseCodec codec, long requestId, String subjectUuid, String contentFileUuid, byte[] keyBytes, byte[] payloadBytes, int flags, long createdTime, long expireTime, int version) {
        super(codec, requestId);

        this.subjectId = subjectUuid;
        this.contentId = contentFileUuid;
        this.key = keyBytes;
        this.payload = payloadBytes;
        this.flags = flags;
        this.createdTime = createdTime;
        this.expireTime = expireTime;
        this.version = version;
    }

    /**
     * Adds no fields to the builder, and toString returns an empty string, so neither one shows
     * the envelope's contents.
     */
    @Override
    public final void appendFields(StringBuilder stringBuilder) {
        
    }

    @Override
    public final String toString() {
        return "";
    }
}
