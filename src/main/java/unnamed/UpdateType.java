package unnamed;

/**
 * What changed in a descriptor that the conversation reports as updated.
 */
public enum UpdateType {
    CONTENT, TIMESTAMPS, PEER_ANNOTATIONS, LOCAL_ANNOTATIONS, PROTECTION
}
