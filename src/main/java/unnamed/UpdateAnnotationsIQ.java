/*
 * Request packet that adds an owner descriptor, a flag word and an attribute map to the base
 * packet's codec and number. TYPE_DESCRIPTOR registers this class with a fixed UUID. The packet
 * appends no fields of its own to a text dump.
 */
package unnamed;

import java.util.HashMap;
import java.util.UUID;

public final class UpdateAnnotationsIQ extends BinaryPacketIQ {
    public static final EventRecordSerializer TYPE_DESCRIPTOR = new EventRecordSerializer(UUID.fromString("a4bb8ccd-0b4b-43be-80ca-4714bedc2f79"), 1, UpdateAnnotationsIQ.class, (byte) 2);
    public final DescriptorId owner;
    public final int flags;
    public final HashMap attributes;

    public UpdateAnnotationsIQ(BaseCodec codec, long trackNumberInfo, DescriptorId owner, int flags, HashMap attributes) {
        super(codec, trackNumberInfo);
        this.owner = owner;
        this.flags = flags;
        this.attributes = attributes;
    }

    @Override
    public final void appendFields(StringBuilder builder) {
    }

    @Override
    public final String toString() {
        return "";
    }
}
