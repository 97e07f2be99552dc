package unnamed;

/**
 * How a peer's twincode came to be trusted: its QR code was scanned, it was checked in a video
 * call, or it came as a link.
 */
public enum TwincodeTrustMethod {
    QR_CODE,
    VIDEO,
    LINK
}
