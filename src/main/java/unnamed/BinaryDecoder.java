package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads values from a stream in the engine's binary form, as BinaryEncoder writes them.
 */
public class BinaryDecoder extends ProtocolHelper {

    public BinaryDecoder(InputStream in) {
        super(in);
    }

    /**
     * An attribute list that BinaryEncoder.serialize wrote; null when it was empty.
     */
    public static ArrayList decodeAttributes(byte[] data) {
        return BaseCodec.readList(new BinaryDecoder(new ByteArrayInputStream(data)));
    }
}
