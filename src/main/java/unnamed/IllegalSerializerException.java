package unnamed;

/**
 * Raised by a serializer asked to read or write a record that its layout does not allow.
 */
public class IllegalSerializerException extends CodecException {

    public IllegalSerializerException() {
        super();
    }

    public IllegalSerializerException(String message) {
        super(message);
    }
}
