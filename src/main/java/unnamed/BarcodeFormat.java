package unnamed;

/** How a peer connection was reached: none, directly, through a link typed or scanned, or an invitation code. */
public enum BarcodeFormat {
    NONE,
    PEER,
    LINK,
    INVITATION_CODE
}
