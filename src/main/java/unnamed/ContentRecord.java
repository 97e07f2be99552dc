/*
 * Wraps a content descriptor and its raw bytes in a packet, passing the codec and request id to
 * the base packet.
 */
package unnamed;

/**
 * A content descriptor with its raw data.
 */
public final class ContentRecord extends BinaryPacketIQ {

    public final ContentData content;
    public final byte[] data;

    public ContentRecord(BaseCodec codec, long requestId, ContentData content, byte[] data) {
        super(codec, requestId);
        this.content = content;
        this.data = data;
    }
}
