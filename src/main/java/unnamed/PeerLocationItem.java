package unnamed;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

/**
 * A location that the peer shared in a conversation, with the message it replies to.
 */
public final class PeerLocationItem extends ConversationItem {

    @NonNull
    public final GeolocationDescriptor geolocationDescriptor;
    @NonNull
    public final Location location;
    public final CacheEntry replyToDescriptor;

    public PeerLocationItem(@NonNull GeolocationDescriptor geolocationDescriptor, CacheEntry replyTo) {

        super(ItemType.PEER_LOCATION, geolocationDescriptor, replyTo);

        this.geolocationDescriptor = geolocationDescriptor;
        this.replyToDescriptor = replyTo;
        this.location = new Location("peer");
        this.location.setLatitude(geolocationDescriptor.latitude);
        this.location.setLongitude(geolocationDescriptor.longitude);
        this.location.setAltitude(geolocationDescriptor.altitude);
        this.location.setAccuracy((float) geolocationDescriptor.accuracy);
    }

    /**
     * The coordinates as text, longitude first, as for our own locations.
     */
    @NonNull
    public String describe(Context context) {

        return geolocationDescriptor.longitude + "," + geolocationDescriptor.latitude;
    }
}
