package unnamed;

/**
 * Whether a message can go straight over a peer's connection (NONE: nothing stands in the way).
 */
public enum DeliveryState {
    NONE,
    CLOSED
}
