/*
 * A request packet that carries one locale along with the codec and request id given to its base
 * class. Its static serializer binds a fixed schema UUID to this class. The packet adds no fields
 * to text output, and its string form is empty.
 */
package unnamed;

import java.util.Locale;
import java.util.UUID;

public final class LocaleTag extends BinaryPacketIQ {

    public static final TypedRecordSerializer TYPE;

    static {
        UUID schemaId = UUID.fromString("9c1a7c29-3402-4941-9480-0fd9258f5e5b");
        TYPE = new TypedRecordSerializer(schemaId, 1, LocaleTag.class, (byte) 7);
    }

    public final Locale locale;

    public LocaleTag(BaseCodec codec, long requestId, Locale locale) {
        super(codec, requestId);
        this.locale = locale;
    }

    @Override
    public final void appendFields(StringBuilder sb) {
        // no fields to append
    }

    @Override
    public final String toString() {
        return "";
    }
}
