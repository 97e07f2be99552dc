package unnamed;

import java.util.ArrayList;

/**
 * The routes of one selection, tried in order; nextIndex is the next one to try.
 */
public final class RoutePlan {
    public final ArrayList routes;
    public int nextIndex;

    public RoutePlan(ArrayList routes) {
        this.routes = routes;
    }

    public boolean hasNext() {
        return this.nextIndex < this.routes.size();
    }
}
