package unnamed;

/**
 * Shows the map of a location row once the row is laid out (kind 18); a row rebound to another item meanwhile is left alone.
 */
public final class LocationRunnable implements Runnable {

    public final PeerLocationMapViewHolder holder;
    public final GeolocationDescriptor location;
    public final float[] radii;
    public final ConversationItem item;
    public final byte kind;

    public LocationRunnable(PeerLocationMapViewHolder holder, GeolocationDescriptor location, float[] radii, ConversationItem item, byte kind) {
        this.holder = holder;
        this.location = location;
        this.radii = radii;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PeerLocationMapViewHolder holder = this.holder;
        if (holder.item != this.item) {
            return;
        }
        holder.mapActive = true;
        if (holder.googleMap == null) {
            holder.mapView.onCreate(null);
            holder.mapView.getMapAsync(holder);
        } else {
            holder.updateMap();
        }
    }
}
