package unnamed;

/**
 * A value waiting to be given to its listener.
 */
public final class ListenerEntry {
    public final ValueListener listener;
    public final Object value;

    public ListenerEntry(ValueListener listener, Object value) {
        this.listener = listener;
        this.value = value;
    }
}
