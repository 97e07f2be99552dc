package unnamed;

/** How the user came to trust a new contact's invitation, passed to the invitation screen. */
public enum TrustMethod {
    /** The invitation came as a link, opened from a scanned code or a message. */
    LINK
}
