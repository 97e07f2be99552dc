/*
 * Handles a single tap according to the type of screen it was made with and its action byte. A
 * LocationActivity is checked first. Any other screen is cast to InvitationSubscriptionActivity.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;

import org.evroren.twinme.ui.LocationActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InvitationSubscriptionActivity;

/**
 * Buttons of the location and add-contact screens: on the map, 0 closes and 1 switches the map type; on the scanner, 0 asks for the camera, 1 imports from the gallery and 2 takes the typed twincode.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object activity;
    public final byte action;

    public ClickListener(Object activity, byte action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        if (this.activity instanceof LocationActivity) {
            LocationActivity locationActivity = (LocationActivity) this.activity;
            if (this.action == 0) {
                locationActivity.finish();
            } else if (locationActivity.googleMap != null) {
                GoogleMap map = locationActivity.googleMap;
                map.setMapType(map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
            }
            return;
        }
        InvitationSubscriptionActivity scanner = (InvitationSubscriptionActivity) this.activity;
        switch (this.action) {
            case 0:
                // The camera is requested only while permission is missing. Once it is granted,
                // the tap does nothing.
                if (!scanner.cameraPermitted) {
                    scanner.requestCamera();
                }
                return;
            case 1:
                scanner.requestCameraPermission();
                return;
            default:
                // Every action other than 0 and 1 ends up here. The text is trimmed, and an empty
                // field is ignored, so only typed text is parsed as a URI.
                String text = scanner.twincodeEditText.getText().toString().trim();
                if (!text.isEmpty()) {
                    scanner.onUriScanned(Uri.parse(text));
                }
        }
    }
}
