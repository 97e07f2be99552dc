package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes values to a stream in the engine's binary form: zig-zag varints, UUIDs as two varlongs,
 * strings and byte arrays after their length.
 */
public class BinaryEncoder extends ProtocolHelper {

    public BinaryEncoder(OutputStream out) {
        super(out);
    }

    /**
     * An attribute list in the form that BaseCodec.readList reads back.
     */
    public static byte[] serialize(List attributes) throws CodecException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream(256);
        new BinaryEncoder(stream).writeList(attributes);
        return stream.toByteArray();
    }
}
