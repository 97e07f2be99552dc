/*
 * Finds a connection for one allocation, trying three sources in order: the allocation's current
 * connection if it still matches the address, the client's pool, then a new TCP connection to the
 * next route. Routes come in batches: AddressPlanner makes RoutePlans and `nextIndex` walks each
 * one. The planner, plan and a saved nextRoute persist across calls, so repeated findConnection
 * calls resume where the last left off. Unhealthy connections are barred from new exchanges and
 * the loop repeats until one is healthy, routes run out or the allocation is canceled.
 * trackFailure counts failures by kind and drops the saved route.
 */
package unnamed;

import java.util.Objects;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Finds a healthy connection for a call. It reuses the call's current connection or a pooled one,
 * and otherwise connects over the next available route. It also counts connection failures.
 */
public final class ConnectionFinder {
    public final HttpClient client;
    public final StreamAllocation streamAllocation;
    public final Address address;
    /**
     * The three failure counters are reset whenever a new acquisition starts and raised only by
     * trackFailure.
     */
    public int connectFailures;
    public int protocolFailures;
    public int otherFailures;
    /**
     * Current batch of routes; its `nextIndex` is the next route to try.
     */
    public RoutePlan routePlan;
    /**
     * Created lazily the first time a new route batch is needed.
     */
    public AddressPlanner addressPlanner;
    /**
     * A route to try before taking more from the plan. It is set when a fresh connection loses to
     * a pooled one.
     */
    public Route nextRoute;

    public ConnectionFinder(HttpClient client, Address address, StreamAllocation streamAllocation) {
        this.client = client;
        this.address = address;
        this.streamAllocation = streamAllocation;
    }

    /**
     * Returns a healthy connection for the call, or throws when the call is canceled
     * or all routes are exhausted.
     */
    public final StreamState findConnection(boolean http2OrHigher) {
        // Cancellation is checked on every pass; a canceled allocation ends at the "Canceled"
        // throw below.
        while (!streamAllocation.canceled) {
            StreamState l = streamAllocation.connection;
            // `break acquire` skips to the health check with `l` holding the chosen connection.
            acquire: {
                if (l != null) {
                    Socket toClose = null;
                    synchronized (l) {
                        // The connection is kept only if it still accepts exchanges and targets
                        // the same port and host. Otherwise it is released and its socket is
                        // returned for closing.
                        if (!l.noNewExchanges) {
                            // Keep the connection only while it still points at the same host and port.
                            if (!(l.route.address.url.port == this.address.url.port
                                    && Objects.equals(l.route.address.url.host, this.address.url.host))) {
                                toClose = streamAllocation.releaseConnection();
                            }
                        } else {
                            toClose = streamAllocation.releaseConnection();
                        }
                    }

                    // A connection still held alongside a socket to close breaks the release rule
                    // and fails the check.
                    if (streamAllocation.connection != null) {
                        if (toClose == null) {
                            break acquire;
                        }
                        Errors.fail("Check failed.");
                        return null;
                    }

                    if (toClose != null) {
                        // The released socket is closed outside the connection's lock.
                        ParseUtil.closeQuietly(toClose);
                    }
                }

                connectFailures = this.protocolFailures = this.otherFailures = 0;
                // First pool attempt, with no route list and the last flag false.
                if (this.client.acquirePooledConnection(address, streamAllocation, null, false)) {
                    l = streamAllocation.connection;
                    // getClass() throws if the pool reported success but left no connection.
                    l.getClass();
                    break acquire;
                }

                // A saved route is used once and then cleared.
                Route route = this.nextRoute;
                ArrayList unas = null;
                if (route != null) {
                    this.nextRoute = null;
                } else {
                    RoutePlan sg = this.routePlan;
                    // A new batch is taken when there is no plan or the current one is used up.
                    if (sg == null || !sg.hasNext()) {
                        if (addressPlanner == null) {
                            addressPlanner = new AddressPlanner(address, streamAllocation.clientConfig.routeDatabase, streamAllocation);
                        }

                        sg = routePlan = addressPlanner.nextSelection();
                        unas = routePlan.routes;

                        // Cancellation is checked again after the new batch is selected.
                        if (streamAllocation.canceled) {
                            ExtractorFactoryAdapter.throwIo("Canceled");
                            return null;
                        }

                        // The pool is retried with the new batch's routes, so a pooled connection
                        // on one of them can be reused.
                        if (this.client.acquirePooledConnection(this.address, this.streamAllocation, unas, false)) {
                            l = this.streamAllocation.connection;
                            l.getClass();
                            break acquire;
                        }

                        if (!sg.hasNext()) {
                            ExtractorFactoryAdapter.throwNoSuchElement();
                            return null;
                        }

                        // Takes the route at the cursor and advances it, so a batch of two routes
                        // yields index 0 and then index 1.
                        route = (Route) sg.routes.get(sg.nextIndex++);
                    } else {
                        if (!sg.hasNext()) {
                            ExtractorFactoryAdapter.throwNoSuchElement();
                            return null;
                        }

                        route = (Route) sg.routes.get(sg.nextIndex++);
                    }
                }

                // 尝试下一个TCP连接。
                StreamState attempt = new StreamState(this.client, route);
                // The attempt is visible as pending only while connect runs; the finally block
                // clears it even when connect throws.
                streamAllocation.pendingConnection = attempt;

                try {
                    attempt.connect(streamAllocation);
                } finally {
                    streamAllocation.pendingConnection = null;
                }

                // The route is marked connected only after connect returns normally.
                streamAllocation.clientConfig.routeDatabase.markConnected(route);

                // If the pool now offers a connection, the new socket is closed and its route
                // saved in nextRoute for a later pass.
                if (client.acquirePooledConnection(address, streamAllocation, unas, true)) {
                    l = streamAllocation.connection;
                    l.getClass();
                    nextRoute = route;
                    Socket socket = attempt.socket;
                    socket.getClass();
                    ParseUtil.closeQuietly(socket);
                } else {
                    // Otherwise the new connection is added to the pool, a cleanup run is
                    // scheduled with no delay and the allocation takes it.
                    synchronized (attempt) {
                        HttpClient httpClient = this.client;
                        byte[] emptyBytes = ParseUtil.EMPTY_BYTES;
                        ((ConcurrentLinkedQueue) httpClient.connections).add(attempt);
                        httpClient.cleanupQueue.schedule(httpClient.cleanupTask, 0L);
                        streamAllocation.acquireConnection(attempt);
                        l = attempt;
                    }
                }
            }

            if (l.isHealthy(http2OrHigher)) {
                return l;
            }
            // Barring new exchanges makes the next pass release this connection at the reuse
            // check.
            l.preventNewExchanges();

            // A saved route is retried on the next pass before anything else.
            if (this.nextRoute != null) {
                continue;
            }

            // A missing plan counts as not exhausted, so the loop continues.
            boolean routesExhausted = this.routePlan != null ? !this.routePlan.hasNext() : false;
            if (!routesExhausted) {
                continue;
            }

            boolean retryAddress = true;
            if (this.addressPlanner != null) {
                // With the plan used up, another pass happens only if the planner has another
                // batch; with no planner the loop retries.
                retryAddress = this.addressPlanner.hasNextSelection();
            }

            if (!retryAddress) {
                ExtractorFactoryAdapter.throwIo("exhausted all routes");
                return null;
            }
        }

        ExtractorFactoryAdapter.throwIo("Canceled");
        return null;
    }

    public final void trackFailure(IOException e) {
        // getClass() rejects a null exception before any state changes.
        e.getClass();
        this.nextRoute = null;

        // Only a RouteException with code 8 counts as a connect failure; ProtocolFailure counts
        // separately and anything else is "other".
        if ((e instanceof RouteException) && ((RouteException) e).code == 8) {
            connectFailures++;
        } else if (e instanceof ProtocolFailure) {
            protocolFailures++;
        } else {
            otherFailures++;
        }
    }
}
