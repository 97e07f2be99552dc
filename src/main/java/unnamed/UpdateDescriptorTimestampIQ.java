/*
 * Request packet that carries a new timestamp of a given type for one descriptor. It can wrap a
 * packet that was already received or be built from explicit header fields, and it prints its
 * fields after the base header for logging.
 */
package unnamed;

public final class UpdateDescriptorTimestampIQ extends IQBase {
    public static final DescriptorSerializer SERIALIZER;
    public final DescriptorId descriptorId;
    public final long timestamp;
    public final int timestampType;

    static {
        // Shared serializer for this packet class, created once when the class loads.
        SERIALIZER = new DescriptorSerializer(IqNamespaces.NAMESPACE, 1,
                UpdateDescriptorTimestampIQ.class, (byte) 12);
    }

    public UpdateDescriptorTimestampIQ(IQBase rawIq, int timestampType, DescriptorId descriptorId, long timestamp) {
        // The base header fields come from the given packet; only the three payload fields are set
        // here.
        super(rawIq);
        this.timestampType = timestampType;
        this.descriptorId = descriptorId;
        this.timestamp = timestamp;
    }

    public UpdateDescriptorTimestampIQ(String from, String to, long requestId, int majorVersion,
                                       int minVersion, int timestampType, DescriptorId descriptorId, long timestamp) {
        // The packet name is fixed, so every instance built this way carries the same operation
        // name.
        super(from, to, requestId, "update-descriptor-timestamp", majorVersion, minVersion);
        this.timestampType = timestampType;
        this.descriptorId = descriptorId;
        this.timestamp = timestamp;
    }

    @Override
    public final void appendFields(StringBuilder stringBuilder) {
        super.appendFields(stringBuilder);
        stringBuilder.append(" timestampType=");
        int timestampType = this.timestampType;
        String typeName = "READ";
        // Type codes map 1 to READ, 2 to DELETE and 3 to PEER_DELETE; any other code prints the
        // text null.
        if(timestampType != 1) {
            if(timestampType == 2) {
                typeName = "DELETE";
            } else {
                typeName = timestampType != 3?"null":"PEER_DELETE";
            }
        }

        stringBuilder.append(typeName);
        stringBuilder.append("\n");
        stringBuilder.append(" descriptorId=");
        stringBuilder.append(this.descriptorId);
        stringBuilder.append("\n");
        stringBuilder.append(" timestamp=");
        stringBuilder.append(this.timestamp);
        stringBuilder.append("\n");
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UpdateDescriptorTimestampIQ\n");
        this.appendFields(stringBuilder);
        return stringBuilder.toString();
    }
}
