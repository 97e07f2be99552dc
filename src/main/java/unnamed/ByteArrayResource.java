package unnamed;

/**
 * A resource that holds encoded bytes, such as an image compressed to JPEG.
 */
public class ByteArrayResource extends ResourceHolder {

    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * The bytes themselves.
     */
    public Object get() {
        return bytes;
    }
}
