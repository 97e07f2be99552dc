package unnamed;

import java.util.UUID;

public final class RoomConfigResult extends BaseResult {

    /**
     * Fixed identifier for this result type.
     */
    public static final UUID SCHEMA_ID = UUID.fromString("a9a2a78b-b224-4aab-b61b-1a8ed17b80a7");
    public final RoomConfig config;

    public RoomConfigResult(long requestId, int errorCode, RoomConfig config) {
        super(requestId, errorCode, null);
        this.config = config;
    }

    /**
     * Prints only requestId and status; config is not included.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RoomConfigResult: requestId=" + this.requestId + " status=" + ErrorCode.fromCode(this.status) + "\n");
        return sb.toString();
    }
}
