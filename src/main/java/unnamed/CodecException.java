package unnamed;

/**
 * Raised by the binary codecs when a record can't be read or written.
 */
public class CodecException extends SerializerException {

    public CodecException() {
        super();
    }

    public CodecException(String message) {
        super(message);
    }

    public CodecException(Throwable cause) {
        super(cause);
    }
}
