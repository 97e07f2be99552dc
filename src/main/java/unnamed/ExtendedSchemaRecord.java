/*
 * Carries one device's identity in a packet that extends BinaryPacketIQ: the codec and request id
 * go to the parent constructor, and each other argument is stored unchanged in its own final
 * field.
 */
package unnamed;

import java.util.UUID;

/**
 * The identity of this device with its region in place of its key.
 */
public final class ExtendedSchemaRecord extends BinaryPacketIQ {

    public final UUID id;
    public final UUID peerId;
    public final String name;
    public final String model;
    public final String manufacturer;
    public final String systemVersion;
    public final String language;
    public final String region;

    /**
     * No argument is checked or copied, so a null given here stays null in the packet.
     */
    public ExtendedSchemaRecord(BaseCodec codec, long requestId, UUID id, UUID peerId, String name, String model, String manufacturer, String systemVersion, String language, String region) {
        super(codec, requestId);
        this.id = id;
        this.peerId = peerId;
        this.name = name;
        this.model = model;
        this.manufacturer = manufacturer;
        this.systemVersion = systemVersion;
        this.language = language;
        this.region = region;
    }
}
