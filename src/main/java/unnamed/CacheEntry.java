package unnamed;

/**
 * An entry of a conversation as the caches hold it; its type tells which descriptor it is.
 */
public abstract class CacheEntry {

    public abstract ExportFile getType();
}
