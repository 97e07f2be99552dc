/*
 * Wraps an ErrorCode result for a request id as a BinaryPacketIQ. The static CODEC ties the class
 * to a fixed UUID together with 1 and (byte) 3; appendFields adds no text and toString returns an
 * empty string.
 */
package unnamed;

import java.util.UUID;

public final class ResultEvent extends BinaryPacketIQ {
    public static final RecordCodec CODEC;
    public final ErrorCode result;

    public ResultEvent(BaseCodec codec, long requestId, ErrorCode result) {
        super(codec, requestId);
        this.result = result;
    }

    @Override
    public final void appendFields(StringBuilder builder) {
        
    }

    static {
        UUID uuid = UUID.fromString("773743ea-2d2b-4b64-9ab5-e072571456d8");
        CODEC = new RecordCodec(uuid, 1, ResultEvent.class, (byte)3);
    }
    
    @Override
    public final String toString() {
        return "";
    }
}
