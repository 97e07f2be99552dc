/*
 * Once the Google map is ready, stores it on the PreviewLocationActivity, then shows a
 * location-disabled notice or, when location permission checks pass, requests the current
 * location.
 */
package unnamed;

import android.location.LocationManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import org.evroren.twinme.ui.conversationActivity.PreviewLocationActivity;

public final class PreviewLocationMapCallback implements OnMapReadyCallback {
    public final PreviewLocationActivity activity;

    public PreviewLocationMapCallback(PreviewLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // The map can arrive after the activity starts closing; returning here leaves a finishing
        // or destroyed activity untouched.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        activity.googleMap = googleMap;
        LocationManager locationManager = (LocationManager) activity.getApplicationContext().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The notice is shown only when both GPS and network providers are off; a null
        // LocationManager skips this test and goes on to permissions.
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            activity.showLocationDisabled();
            return;
        }

        if (activity.checkPermissions(new PermissionType[]{PermissionType.ACCESS_FINE_LOCATION, PermissionType.ACCESS_COARSE_LOCATION}, true)) {
            activity.requestCurrentLocation();
        }
    }
}
