package unnamed;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Takes the bitmap drawn for a map marker and makes it the icon of the marker options; mode 1 is the peer's marker, mode 2 our own.
 */
public final class MarkerCallback implements ValueConsumer {
    public final MarkerOptions markerOptions;
    public final byte mode;

    public MarkerCallback(MarkerOptions markerOptions, byte mode) {
        this.markerOptions = markerOptions;
        this.mode = mode;
    }

    @Override
    public final void accept(Object value) {
        // Without a bitmap the marker keeps the map's default icon.
        if (value != null) {
            this.markerOptions.icon(BitmapDescriptorFactory.fromBitmap((Bitmap) value));
        }
    }
}
