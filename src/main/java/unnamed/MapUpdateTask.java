/*
 * Runs one of two call-side jobs chosen by constructor: the two-argument form shares the device's
 * current location as a geolocation descriptor, the three-argument form removes a contact's map
 * marker and refreshes its map card. The location job reads LocationTracker state from CallService
 * and records through the call's CallDataHolder. The marker job works through the CallActivity
 * returned by CallService.getObserver and its ActivityState marker list, so it does nothing when
 * no activity is registered.
 */
package unnamed;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import org.evroren.twinme.calls.CallService;
import org.evroren.twinme.ui.CallActivity;

public final class MapUpdateTask implements Runnable {

    /**
     * 0 for the location job, 1 for the marker job; run treats any value other than 0 as the
     * marker job.
     */
    public final byte kind;
    @NonNull
    public final CallSession2 holder;
    public final CallController info;

    public MapUpdateTask(@NonNull CallSession2 holder, CallController info) {
        super();
        this.kind = 0;
        this.holder = holder;
        this.info = info;
    }

    public MapUpdateTask(@NonNull CallSession2 holder, CallController info, @NonNull DescriptorId descriptorId) {
        super();
        this.kind = 1;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public final void run() {

        switch (this.kind) {
            case 0:
                // Send the current location, if known, as a geolocation descriptor.
                CallService callService = holder.callService;
                CallDataHolder callDataHolder = info.dataHolder;
                CallSession2 callSession = callDataHolder.session;
                LocationTracker locationTracker = callService.locationTracker;
                Location location = locationTracker.location;
                // Before the tracker has a fix the location is null and nothing is recorded.
                if (location != null) {
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    double altitude = location.getAltitude();
                    // Accuracy and speed come from the tracker's own fields, not from the Location
                    // object.
                    double accuracy = locationTracker.accuracy;
                    double speed = locationTracker.speed;
                    // Each descriptor takes a fresh value from the session's atomic counter, so
                    // repeated runs get distinct, increasing ids.
                    DescriptorId descriptorId = new DescriptorId(0, callSession.sessionId, callSession.callIdCounter.incrementAndGet());
                    callDataHolder.record(new GeolocationDescriptor(descriptorId, 0, 0, longitude, latitude, altitude, accuracy, speed, false));
                }
                return;

            default:
                // Remove the contact's marker and refresh its map view.
                CallService callService1 = holder.callService;
                CallServiceInstance callActivity = CallService.getObserver();
                if (callActivity != null) {
                    CallActivity activity = (CallActivity) callActivity;
                    ActivityState state = activity.activityState;
                    if (state != null) {
                        int markerId = info.markerId;
                        ArrayList<MapMarkerEntry> markers = state.markers;
                        int markersCount = markers.size();
                        for (int i = 0; i < markersCount; i++) {
                            MapMarkerEntry entry = markers.get(i);
                            // Only the first entry with a matching id is removed; the break also
                            // stops the loop, whose bound was read before removal, from indexing
                            // past the shortened list.
                            if (entry.id == markerId) {
                                Marker officialMarker = entry.marker;
                                if (officialMarker != null) {
                                    officialMarker.remove();
                                }

                                markers.remove(entry);
                                break;
                            }
                        }
                    }

                    CallScreenView screenView = activity.findCallView(info);
                    // The card is rebound and refreshed only when it is shown and is a
                    // MapCardView.
                    if (screenView != null && screenView.isVisible() && screenView instanceof MapCardView) {
                        MapCardView mapCardView = (MapCardView) screenView;
                        mapCardView.bind(info);
                        mapCardView.refresh();
                    }
                }
        }
    }
}
