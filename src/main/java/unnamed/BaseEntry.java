package unnamed;

/**
 * Base of the small value entries kept in lists and maps, and of the requests kept under their id.
 */
public abstract class BaseEntry extends PendingRequest {
}
