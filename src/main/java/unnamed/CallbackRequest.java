package unnamed;

/**
 * Holds a service together with the callback for its result.
 */
public final class CallbackRequest extends FileRecord {
    public final ImageRowId service;
    /** The image that the request copies: the service. */
    public final ImageRowId image;

    public final ResultCallback4 callback;

    public CallbackRequest(ImageRowId service, ResultCallback4 callback) {
        this.service = service;
        this.image = service;
        this.callback = callback;
    }
}
