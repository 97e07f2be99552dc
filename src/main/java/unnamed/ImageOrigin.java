package unnamed;

/**
 * Where an image row comes from: made here (its owner), or given by the server (a peer's image).
 */
public enum ImageOrigin {
    OWNER,
    REMOTE
}
