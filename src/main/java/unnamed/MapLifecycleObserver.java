/*
 * Tears down a peer-location map when its lifecycle owner is destroyed; every other lifecycle
 * callback is empty.
 */
package unnamed;

import android.os.CountDownTimer;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.GoogleMap;

public final class MapLifecycleObserver implements DefaultLifecycleObserver {
    public final PeerLocationMapViewHolder mapFragment;

    public MapLifecycleObserver(PeerLocationMapViewHolder peerLocationViewHolder) {
        this.mapFragment = peerLocationViewHolder;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        // The observer removes itself first, so the owner keeps no reference to it after teardown.
        owner.getLifecycle().removeObserver(this);

        PeerLocationMapViewHolder mapFragment = this.mapFragment;
        // Callbacks are detached, the map is cleared, and its type is set to none before the
        // reference is dropped, so the map keeps no listener that points back into the holder.
        if (mapFragment.googleMap != null) {
            mapFragment.googleMap.setOnMapLoadedCallback(null);
            mapFragment.googleMap.setOnMapLongClickListener(null);
            mapFragment.googleMap.clear();
            mapFragment.googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            mapFragment.googleMap = null;
        }
        // The map view is destroyed only while mapActive is set.
        if (mapFragment.mapActive) {
            mapFragment.mapView.onDestroy();
        }

        CountDownTimer locationTimer = mapFragment.locationTimer;
        // The timer is cancelled and set to null, so no tick runs after teardown.
        if (locationTimer != null) {
            locationTimer.cancel();
            mapFragment.locationTimer = null;
        }
    }
}
