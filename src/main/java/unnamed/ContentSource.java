package unnamed;

/**
 * Where a piece of content the user picked to share comes from; the share service reads it.
 */
public interface ContentSource {
}
