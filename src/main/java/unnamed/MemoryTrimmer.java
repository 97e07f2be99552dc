package unnamed;

/**
 * Gives memory back when the system runs low, as much as the trim level asks.
 */
public interface MemoryTrimmer {

    void trimMemory(int level);
}
