package unnamed;

/**
 * What the transport tells about its socket: its state, a higher number being further on the way
 * to an open session.
 */
public final class ConnectionInfo {
    public final long state;

    public ConnectionInfo(long state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectionInfo && ((ConnectionInfo) o).state == this.state;
    }

    @Override
    public int hashCode() {
        return (int) (this.state ^ (this.state >>> 32));
    }
}
