package unnamed;

/**
 * The connection callback is fixed at construction and never reassigned.
 */
public final class ConnectionRef extends ConnectionRefBase {
    public final ResultCallback4 connection;

    public ConnectionRef(ResultCallback4 connection) {
        this.connection = connection;
    }
}
