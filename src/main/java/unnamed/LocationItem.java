/*
 * A conversation item for a shared location, described as a coordinate pair and never grouped with
 * other items. It holds the descriptor under three field names.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public final class LocationItem extends ConversationItem {

    @NonNull
    public final GeolocationDescriptor mLocationDescriptor;

    public LocationItem(@NonNull GeolocationDescriptor locationDescriptor, @NonNull CacheEntry cacheEntry) {

        super(ItemType.LOCATION, locationDescriptor, cacheEntry);

        mLocationDescriptor = locationDescriptor;
        // All three descriptor fields point at the same object, so readers of any name see the
        // same values.
        this.locationDescriptor = locationDescriptor;
        this.location = locationDescriptor;
        fileFlag = locationDescriptor.fileFlag;
    }

    @NonNull
    @Override
    public final String describe(Context context) {
        GeolocationDescriptor geolocationDescriptor = mLocationDescriptor;

        // Longitude comes first: longitude 1.5 and latitude 2.25 give "1.5,2.25".
        return geolocationDescriptor.longitude + "," + geolocationDescriptor.latitude;
    }

    @Override
    public final long getTimestamp() {

        return timestamp;
    }

    @Override
    public final boolean isGroupable() {

        return false;
    }

    @NonNull
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("LocationItem\n");
        appendTo(stringBuilder);
        stringBuilder.append(" locationDescriptor: ");
        stringBuilder.append(mLocationDescriptor);
        stringBuilder.append("\n");

        return stringBuilder.toString();
    }

    /** The descriptor of the location shown, under the names its holders read. */
    public final GeolocationDescriptor locationDescriptor;
    public final GeolocationDescriptor location;
}
