package unnamed;

/**
 * Makes the parameter list of an engine event.
 */
public final class EncoderFactory {

    private EncoderFactory() {
    }

    public static ValueEncoder2 createEncoder(long value) {
        ValueEncoder2 encoder = new ValueEncoder2((byte) 1);
        encoder.addLong(value);
        return encoder;
    }
}
