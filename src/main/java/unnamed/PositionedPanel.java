package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The map panel of a call: it slides between its header alone (collapsed) and its whole height,
 * and keeps the shared position in view while the user has not moved the map. Its three location
 * views are placed above bottomOffset, or against the window's bottom when minimized.
 */
public class PositionedPanel extends FrameLayout {
    /** The actions of the call screen that shows the panel. */
    public Object callActions;
    public GoogleMap map;
    public View headerView;
    public View primaryView;
    public View secondaryView;
    public View tertiaryView;
    public ImageView toggleIcon;
    public ImageView mapTypeIcon;
    public int bottomOffset;
    /** The panel's vertical place in its parent. */
    public int positionY;
    public boolean minimized;
    /** Cleared once the user drags the map, so shared positions no longer move it. */
    public boolean autoCenter = true;

    public PositionedPanel(Context context) {
        super(context);
    }

    /** Slides the panel down until only its header shows. */
    public void collapse() {
        animate().translationY(getHeight() - (headerView != null ? headerView.getHeight() : 0));
    }

    /** Slides the whole panel back into view. */
    public void expand() {
        animate().translationY(0);
    }

    /**
     * Moves the panel to positionY and, while it follows, shows the area of the given spans
     * around the position; the first value is unused.
     */
    public void update(int unused, int positionY, double latitude, double longitude, double latitudeSpan, double longitudeSpan) {
        this.positionY = positionY;
        setY(positionY);
        if (this.map != null && this.autoCenter) {
            LatLngBounds bounds = new LatLngBounds(new LatLng(latitude - latitudeSpan / 2, longitude - longitudeSpan / 2),
                    new LatLng(latitude + latitudeSpan / 2, longitude + longitudeSpan / 2));
            this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
        }
    }
}
