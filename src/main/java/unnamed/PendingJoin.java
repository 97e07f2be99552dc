package unnamed;

import java.util.UUID;

/**
 * A request to join a transferred call, sent and not answered yet.
 */
public final class PendingJoin {

    public final UUID transferId;
    public final long sentTime;

    public PendingJoin(UUID transferId) {
        this.transferId = transferId;
        this.sentTime = System.currentTimeMillis();
    }
}
