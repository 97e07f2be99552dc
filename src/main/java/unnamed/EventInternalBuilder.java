package unnamed;

import java.util.HashMap;

/**
 * Builds an EventInternal: the transport's name, the event code, the payload, the wall-clock and
 * uptime times of the event and its metadata.
 */
public final class EventInternalBuilder {
    public final byte kind;
    public String transportName;
    public Integer code;
    public EncodedPayload payload;
    public long eventMillis;
    public long uptimeMillis;
    public HashMap metadata;

    public EventInternalBuilder(byte kind) {
        this.kind = kind;
    }

    public final EventInternalBuilder addMetadata(String name, String value) {
        this.metadata.put(name, value);
        return this;
    }

    public final EventInternal build() {
        return new EventInternal(this.transportName, this.code, this.payload, this.eventMillis, this.uptimeMillis, this.metadata);
    }
}
