package unnamed;

/**
 * Request for a "push-geolocation" action: the geolocation descriptor sent to the peer.
 */
public final class PushGeolocationIQ extends IQBase {

    public static final DescriptorSerializer SERIALIZER = new DescriptorSerializer(java.util.UUID.fromString("705be6f2-c157-4f75-8325-e0e70bd04312"), 1, PushGeolocationIQ.class, (byte) 6);

    public final GeolocationDescriptor geolocationDescriptor;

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
