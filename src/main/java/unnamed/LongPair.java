package unnamed;

/**
 * Represents a pair of longs.
 */
public final class LongPair {
  /**
   * Both fields are mutable and start at 0.
   */
  public long first;
  public long second;
}
