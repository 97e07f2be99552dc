package unnamed;

import java.util.UUID;

/**
 * Tells one space observer, on the executor, that a space was deleted (kind 0).
 */
public final class SpaceObserverNotifier implements Runnable {
    public final SpaceObserver observer;
    public final long requestId;
    public final UUID spaceId;
    public final byte kind;

    public SpaceObserverNotifier(SpaceObserver observer, long requestId, UUID spaceId, byte kind) {
        this.observer = observer;
        this.requestId = requestId;
        this.spaceId = spaceId;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0, the only one: the space was deleted.
        observer.onDeleteSpace(requestId, spaceId);
    }
}
