package unnamed;

/**
 * Raised when a codec meets a value type that it has no wire form for.
 */
public class UnsupportedTypeException extends CodecException {

    public UnsupportedTypeException() {
        super();
    }

    public UnsupportedTypeException(String message) {
        super(message);
    }
}
