package unnamed;

/**
 * Where an image comes from, as its row's flags say: received from a peer or the server, or made on this device.
 */
public enum ImageKind {
    REMOTE,
    LOCALE
}
