package unnamed;

import java.util.Arrays;

/**
 * The bytes of an event together with the encoding they are written in. Equal payloads have the
 * same encoding and the same bytes.
 */
public final class EncodedPayload {
    public final Encoding encoding;
    public final byte[] bytes;

    public EncodedPayload(Encoding encoding, byte[] bytes) {
        if (encoding == null) {
            MultiRoleHelper.throwNullPointer("encoding is null");
        }
        if (bytes == null) {
            MultiRoleHelper.throwNullPointer("bytes is null");
        }
        this.encoding = encoding;
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof EncodedPayload)) {
            return false;
        }
        EncodedPayload other = (EncodedPayload) object;
        return this.encoding.equals(other.encoding) && Arrays.equals(this.bytes, other.bytes);
    }

    @Override
    public final int hashCode() {
        return ((this.encoding.hashCode() ^ 1000003) * 1000003) ^ Arrays.hashCode(this.bytes);
    }
}
