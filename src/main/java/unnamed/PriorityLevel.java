package unnamed;

/**
 * How soon the scheduler sends queued events: each level has its own delays in the scheduler's configuration.
 */
public enum PriorityLevel {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
