package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The routes that failed lately; a route leaves the set once a connection over it succeeds.
 */
public final class RouteDatabase {

    private final Set<Route> failedRoutes = new LinkedHashSet<>();

    public synchronized void markFailed(Route route) {
        failedRoutes.add(route);
    }

    public synchronized void markConnected(Route route) {
        failedRoutes.remove(route);
    }

    public synchronized boolean shouldPostpone(Route route) {
        return failedRoutes.contains(route);
    }
}
