package unnamed;

/**
 * Request for a "push-geolocation" action: the geolocation descriptor sent to the peer.
 */
public final class PushGeolocationIQ extends IQBase {

    public static final DescriptorSerializer SERIALIZER = new DescriptorSerializer(GeolocationPushAction.GEOLOCATION_SCHEMA_ID, 1, PushGeolocationIQ.class, (byte) 6);

    public final GeolocationDescriptor geolocationDescriptor;

    public PushGeolocationIQ(String from, String to, long requestId, int majorVersion, int minorVersion, GeolocationDescriptor geolocationDescriptor) {
        super(from, to, requestId, "push-geolocation", majorVersion, minorVersion);
        this.geolocationDescriptor = geolocationDescriptor;
    }

    /**
     * Reuses the header fields of an existing request and only adds the descriptor.
     */
    public PushGeolocationIQ(IQBase iq, GeolocationDescriptor geolocationDescriptor) {
        super(iq);
        this.geolocationDescriptor = geolocationDescriptor;
    }

    @Override
    public void appendFields(StringBuilder sb) {
        super.appendFields(sb);
        sb.append(" geolocationDescriptor=");
        sb.append(geolocationDescriptor);
        sb.append("\n");
    }
}
