/*
 * Carries a request's on or off flag and a map of text settings keyed by UUID, stored as given
 * next to the codec and request id kept by BinaryPacketIQ.
 */
package unnamed;

import java.util.HashMap;
import java.util.UUID;

/**
 * Settings by id, and whether they are on.
 */
public final class MetadataEvent extends BinaryPacketIQ {

    public final boolean enabled;
    public final HashMap<UUID, String> attributes;

    public MetadataEvent(BaseCodec codec, long requestId, boolean enabled, HashMap<UUID, String> attributes) {
        super(codec, requestId);
        this.enabled = enabled;
        this.attributes = attributes;
    }
}
