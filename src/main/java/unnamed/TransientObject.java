package unnamed;

/**
 * An object pushed to a peer and never stored, such as a typing action, with the time it was sent or received.
 */
public final class TransientObject {

    public final Object object;
    public long timestamp;

    public TransientObject(Object object) {
        this.object = object;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public final String toString() {
        return "TransientObject: timestamp=" + this.timestamp + " object=" + this.object;
    }
}
