package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/** The call screen's map panel: a marker per participant that shares a location, and the item views stacked up from its bottom. */
public class ActivityState extends FrameLayout {
    public final ArrayList<MapMarkerEntry> markers = new ArrayList<>();
    public GoogleMap map;
    public int viewHeight;
    public View firstItemView;
    public View secondItemView;
    public View thirdItemView;
    public View fourthItemView;

    public ActivityState(Context context) {
        super(context);
    }

    /**
     * Moves the participant's marker to its new location, or adds one when it has none yet; nothing happens
     * before the map is ready.
     */
    public void updateLocation(CallController controller, GeolocationDescriptor location) {
        if (this.map == null || location == null) {
            return;
        }
        LatLng position = new LatLng(location.latitude, location.longitude);
        for (MapMarkerEntry entry : this.markers) {
            if (entry.id == controller.markerId) {
                if (entry.marker != null) {
                    entry.marker.setPosition(position);
                } else {
                    entry.marker = this.map.addMarker(new MarkerOptions().position(position));
                }
                return;
            }
        }
        this.markers.add(new MapMarkerEntry(controller.markerId, this.map.addMarker(new MarkerOptions().position(position))));
    }
}
