package unnamed;

/** How an invitation reached the user: a link typed or scanned, or an invitation code. */
public enum BarcodeFormat {
    LINK,
    INVITATION_CODE
}
