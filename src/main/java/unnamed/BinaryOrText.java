package unnamed;

import java.io.Serializable;

public final class BinaryOrText {
    /**
     * Only the two constructors set this, so it holds a String, a byte[], or null if a constructor
     * was passed null.
     */
    public final Serializable value;

    public BinaryOrText(String text) {
        this.value = text;
    }

    public BinaryOrText(byte[] bytes) {
        this.value = bytes;
    }

    public static BinaryOrText fromString(String text) {
        if (text == null) {
            return null;
        }
        return new BinaryOrText(text);
    }

    public static BinaryOrText fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return new BinaryOrText(bytes);
    }

    public final byte[] toBytes() {
        Serializable json = this.value;
        return json instanceof byte[] ? (byte[]) json : FileUtils.stringToBytes(json.toString());
    }

    public final String toText() {
        Serializable json = this.value;
        return json instanceof String ? (String) json : FileUtils.bytesToString((byte[]) json);
    }

    public final boolean isEmpty() {
        Serializable json = this.value;
        if (json instanceof byte[]) {
            return ((byte[]) json).length == 0;
        }
        // A String value counts as empty when it has zero length.
        return toText().length() == 0;
    }
}
