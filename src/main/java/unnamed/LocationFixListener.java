/*
 * Handles a successful location lookup for the location preview screen by storing the fix on the
 * activity and moving the map marker to it.
 */
package unnamed;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnSuccessListener;

import org.evroren.twinme.ui.conversationActivity.PreviewLocationActivity;

public final class LocationFixListener implements OnSuccessListener<Location> {

    public final byte kind;
    public final PreviewLocationActivity activity;

    public LocationFixListener(@NonNull PreviewLocationActivity activity, byte kind) {

        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Location value) {
        // Both kinds behave the same, and a null result leaves the previous location and marker
        // unchanged.
        switch (kind) {
            case 0:
                if (value != null) {
                    this.activity.location = value;
                    this.activity.updateMapMarker();
                }
                break;

            default:
                if (value != null) {
                    this.activity.location = value;
                    this.activity.updateMapMarker();
                }
                break;
        }
    }
}
