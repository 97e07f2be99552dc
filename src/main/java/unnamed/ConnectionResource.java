package unnamed;

/**
 * The resource the server bound the connection to: the last part of the address it reaches us at.
 */
public final class ConnectionResource {
    public final String name;

    public ConnectionResource(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
