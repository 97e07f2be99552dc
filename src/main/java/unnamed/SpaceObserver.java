package unnamed;

import java.util.UUID;

/**
 * An observer of the context that hears of the spaces deleted, with the request that deleted them.
 */
public interface SpaceObserver {

    void onDeleteSpace(long requestId, UUID spaceId);
}
