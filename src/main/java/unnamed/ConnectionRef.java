/*
 * Holds one result callback as a connection reference, fixed at construction.
 */
package unnamed;

public final class ConnectionRef extends ConnectionRefBase {
    public final RequestResultCallback connection;

    public ConnectionRef(RequestResultCallback connection) {
        this.connection = connection;
    }
}
