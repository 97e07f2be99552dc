package unnamed;

/**
 * Base of the small value entries kept in lists and maps.
 */
public abstract class BaseEntry {
}
