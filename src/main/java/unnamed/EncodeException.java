package unnamed;

/**
 * Thrown when a text cannot be encoded into a QR code.
 */
public final class EncodeException extends Exception {

    public EncodeException(String message) {
        super(message);
    }
}
