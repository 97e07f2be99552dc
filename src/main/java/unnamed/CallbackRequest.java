package unnamed;

/**
 * Holds a service together with the callback for its result.
 */
public final class CallbackRequest extends FileRecord {
    public final ImageRowId service;
    /** The image that the request copies: the service. */
    public final ImageRowId image;

    public final RequestResultCallback callback;

    public CallbackRequest(ImageRowId service, RequestResultCallback callback) {
        this.service = service;
        this.image = service;
        this.callback = callback;
    }
}
