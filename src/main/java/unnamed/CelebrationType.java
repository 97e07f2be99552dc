package unnamed;

/**
 * What a celebration is for.
 */
public enum CelebrationType {
    CONGRATULATIONS
}
