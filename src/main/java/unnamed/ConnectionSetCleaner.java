/*
 * When enabled, walks the tracker's target set while holding the guard's lock and clears each
 * request that is neither completed nor aborted. A cleared request is released at once when the
 * tracker's hasWhere flag is false; otherwise it is added to the tracker's values set. Disabling
 * does nothing.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/** When enabled, clears the tracker's requests that are neither completed nor aborted */
public final class ConnectionSetCleaner implements BooleanListener {
    public final ConnectionGuard lock;
    public final QueryBuilder tracker;

    public ConnectionSetCleaner(ConnectionGuard connectionGuard, QueryBuilder queryBuilder) {
        this.lock = connectionGuard;
        this.tracker = queryBuilder;
    }

    @Override
    public void onEnabledChanged(boolean isEnabled) {
        if (isEnabled) {
            // Holding the guard for the whole walk keeps other code that synchronizes on the same
            // guard out while requests are cleared.
            synchronized (this.lock) {
                QueryBuilder tracker = this.tracker;

                // Cleanup active requests
                for (Object item : CollectionUtils.copyToList((Set) tracker.target)) {
                    Request request = (Request) item;

                    // Skip requests that are already completed or aborted.
                    if (!(request.isCompleted() || request.isAborted())) {
                        request.clear();
                        if (!tracker.hasWhere)
                            request.release();
                        else ((HashSet) tracker.values).add(request);
                    }
                }
            }
        }
    }
}
