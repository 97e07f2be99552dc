/*
 * Holds four object ids alongside the codec and request id its parent takes; the ids are stored as
 * given and in order, with no check for null or duplicates.
 */
package unnamed;

import java.util.UUID;

/**
 * A record naming four objects by their ids.
 */
public final class QuadRefRecord extends BinaryPacketIQ {

    public final UUID firstId;
    public final UUID secondId;
    public final UUID thirdId;
    public final UUID fourthId;

    public QuadRefRecord(BaseCodec codec, long requestId, UUID firstId, UUID secondId, UUID thirdId, UUID fourthId) {
        super(codec, requestId);
        this.firstId = firstId;
        this.secondId = secondId;
        this.thirdId = thirdId;
        this.fourthId = fourthId;
    }
}
