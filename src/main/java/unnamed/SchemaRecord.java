/*
 * Carries this device's identity in a packet: two UUIDs, name, model, maker, system version,
 * language and key bytes. The codec and request id go to the base packet; the other fields are set
 * once in the constructor.
 */
package unnamed;

import java.util.UUID;

/**
 * The identity of this device: its ids, name, model, maker, system version, language and key.
 */
public final class SchemaRecord extends BinaryPacketIQ {

    public final UUID id;
    public final UUID peerId;
    public final String name;
    public final String model;
    public final String manufacturer;
    public final String systemVersion;
    public final String language;
    /**
     * The key is the array passed in, held by reference.
     */
    public final byte[] key;

    public SchemaRecord(BaseCodec codec, long requestId, UUID id, UUID peerId, String name, String model, String manufacturer, String systemVersion, String language, byte[] key) {
        super(codec, requestId);
        this.id = id;
        this.peerId = peerId;
        this.name = name;
        this.model = model;
        this.manufacturer = manufacturer;
        this.systemVersion = systemVersion;
        this.language = language;
        this.key = key;
    }
}
