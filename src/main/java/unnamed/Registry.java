package unnamed;

/**
 * Sets the upload of the stored events up at start: the executor that runs the setup, the store
 * of the events and the scheduler that plans their uploads.
 */
public final class Registry {
    public final Object store;
    public final Object eventStore;
    public final Object dispatcher;

    public Registry(Object store, Object eventStore, Object dispatcher) {
        this.store = store;
        this.eventStore = eventStore;
        this.dispatcher = dispatcher;
    }
}
