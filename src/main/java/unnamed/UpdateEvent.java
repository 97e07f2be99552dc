package unnamed;

/** An update posted for a conversation: the value that changed. */
public final class UpdateEvent {

    public final Object value;

    public UpdateEvent(Object value) {
        this.value = value;
    }
}
