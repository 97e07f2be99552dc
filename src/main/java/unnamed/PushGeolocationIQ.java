package unnamed;

/**
 * Request for a "push-geolocation" action: the geolocation descriptor sent to the peer.
 */
public final class PushGeolocationIQ extends IQBase {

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
