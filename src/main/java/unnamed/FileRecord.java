package unnamed;

/**
 * A request of the image service waiting for the server's answer, kept under its request id; the
 * answer's handler tells the kind of request by its subclass.
 */
public abstract class FileRecord extends PendingRequest {
}
