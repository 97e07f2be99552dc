package unnamed;

/**
 * Raised when a value can't be turned into its wire form or back.
 */
public class SerializerException extends Exception {

    public SerializerException() {
        super();
    }

    public SerializerException(String message) {
        super(message);
    }

    public SerializerException(Throwable cause) {
        super(cause);
    }
}
