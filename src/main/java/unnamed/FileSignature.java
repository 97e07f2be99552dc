package unnamed;

// Four-byte signature constant
public interface FileSignature {
    /**
     * Each char literal narrows to a one-byte ASCII value.
     */
    byte[] MAGIC_BYTES = new byte[] {
        'S', 'F', 'B', 'K'
    };
}
