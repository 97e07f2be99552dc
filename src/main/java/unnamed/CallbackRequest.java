package unnamed;

/**
 * Holds a service together with the callback for its result.
 */
public final class CallbackRequest extends FileRecord {
    public final Certificate2 service;

    public final ResultCallback4 callback;

    public CallbackRequest(Certificate2 service, ResultCallback4 callback) {
        this.service = service;
        this.callback = callback;
    }
}
