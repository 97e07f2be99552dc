package unnamed;

/** Holds the listener that a loaded call request or twincode is handed to. */
public final class EventHolder {
    public EventListener2 listener;

    public EventHolder(EventListener2 listener) {
        this.listener = listener;
    }
}
