/*
 * An IQ record that carries a name, a UUID and a result code on top of the base codec and request
 * id. appendFields adds nothing and toString returns an empty string, so none of these fields
 * appear in text output.
 */
package unnamed;

import java.util.UUID;

public final class UuidNamedRecord extends BinaryPacketIQ {
    public final String name;
    public final UUID uuid;
    public final ResultCode payload;

    public UuidNamedRecord(BaseCodec codec, long requestId, String name, UUID uuid, ResultCode payload) {
        super(codec, requestId);
        this.name = name;
        this.uuid = uuid;
        this.payload = payload;
    }

    @Override
    public final void appendFields(StringBuilder builder) {
    }

    @Override
    public final String toString() {
        return "";
    }
}
