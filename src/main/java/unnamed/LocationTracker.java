package unnamed;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.CallActivity;

/**
 * Follows this device's location during a call and, while sharing, sends each fix to the peer.
 */
public final class LocationTracker {
    public final FusedLocationProviderClient client;
    public final boolean singleShot;
    public LocationCallback callback;
    public Location location;
    public double accuracy;
    public double speed;
    public boolean sharing;
    // The span of the map the user looks at, sent along with each position.
    public double latitude;
    public double longitude;

    public LocationTracker(FusedLocationProviderClient client, boolean singleShot) {
        this.client = client;
        this.singleShot = singleShot;
    }

    /**
     * Takes the accuracy and speed of the last fix, and sends it while sharing and the call lasts.
     */
    public void update(CallActivity activity) {
        Location current = location;
        if (current == null) {
            return;
        }
        accuracy = current.getAccuracy();
        speed = current.getSpeed();
        CallService callService = CallService.sInstance;
        CallSession2 callSession = callService != null ? callService.callSession : null;
        if (sharing && !activity.isFinishing() && callSession != null && !CallState.isTerminated(callSession.computeState())) {
            callSession.updateLocation(current.getLongitude(), current.getLatitude(), current.getAltitude(), longitude, latitude);
        }
    }

    /**
     * No more fixes are asked for; the last one is kept.
     */
    public void stop() {
        LocationCallback current = callback;
        callback = null;
        if (current != null) {
            client.removeLocationUpdates(current);
        }
    }
}
