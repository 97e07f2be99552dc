package unnamed;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Plans the routes to an address. An address has one route, straight to its host and port, so
 * there is one selection; a route that failed lately is still tried, there being no other.
 */
public final class AddressPlanner {
    public final Address address;
    public final RouteDatabase routeDatabase;
    public final StreamAllocation call;
    public boolean selected;

    public AddressPlanner(Address address, RouteDatabase routeDatabase, StreamAllocation call) {
        this.address = address;
        this.routeDatabase = routeDatabase;
        this.call = call;
    }

    public boolean hasNextSelection() {
        return !this.selected;
    }

    public RoutePlan nextSelection() {
        if (this.selected) {
            throw new NoSuchElementException();
        }
        this.selected = true;
        ArrayList routes = new ArrayList();
        routes.add(new Route(this.address));
        return new RoutePlan(routes);
    }
}
