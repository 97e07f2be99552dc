package unnamed;

import java.util.UUID;

/**
 * Codec of a packet that answers another one: the base writes the request id it shares with that
 * packet.
 */
public class PacketSerializer extends BaseCodec {

    public PacketSerializer(UUID schemaId, int schemaVersion, Class clazz) {
        super(schemaId, schemaVersion, clazz, (byte) 4);
    }
}
