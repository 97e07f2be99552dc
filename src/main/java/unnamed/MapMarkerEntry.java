package unnamed;

import com.google.android.gms.maps.model.Marker;

/**
 * A participant's pin on the call's map: the participant's marker id and the map marker, which
 * is null until the map has drawn it.
 */
public final class MapMarkerEntry {
    public final int id;
    public Marker marker;

    public MapMarkerEntry(int id, Marker marker) {
        this.id = id;
        this.marker = marker;
    }
}
