package unnamed;

import java.util.UUID;

/**
 * An object that a request carries: its descriptor id, its send and expiry times, and the value
 * with the serializer that writes it.
 */
public final class RequestSubject {

    public final DescriptorId descriptorId;
    public final Serializer serializer;
    public final Object value;
    public final long sendTo;
    public final long expireTimeout;
    /** When it was received, once it is. */
    public long timestamp;

    public RequestSubject(UUID sender, long timestamp, Serializer serializer, Object value, long sendTo, long expireTimeout) {
        this.descriptorId = new DescriptorId(0L, sender, timestamp);
        this.serializer = serializer;
        this.value = value;
        this.sendTo = sendTo;
        this.expireTimeout = expireTimeout;
    }
}
