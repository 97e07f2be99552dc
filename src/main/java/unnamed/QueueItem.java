package unnamed;

/**
 * The key under which an item is queued and its outcome reported to an ItemListener.
 */
public interface QueueItem {
}
