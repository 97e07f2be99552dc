/*
 * Observes a MapViewFragment's lifecycle and acts only on destroy; all the other callbacks are
 * empty. On destroy it unregisters itself, detaches the GoogleMap's callbacks and clears the map,
 * destroys the MapView if it was created, and cancels the fragment's timer.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;

public final class MapFragmentLifecycleObserver implements LifecycleCallbacks {
    public final MapViewFragment fragment;

    public MapFragmentLifecycleObserver(MapViewFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onCreate(LifecycleOwner2 source) {

    }

    @Override
    public void onPause(LifecycleOwner2 source) {

    }

    @Override
    public void onDestroy(LifecycleOwner2 source) {

        // After this removal, later lifecycle events no longer reach this observer.
        source.getLifecycle().removeObserver(this);

        if (fragment.googleMap != null) {
            fragment.googleMap.setOnMapLoadedCallback(null);
            fragment.googleMap.setOnMapLongClickListener(null);
            fragment.googleMap.clear();
            fragment.googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            // Nulling the field makes the check above skip this cleanup if it runs again.
            fragment.googleMap = null;
        }

        if (fragment.mapViewCreated) {

            // MapView.onDestroy runs only when the fragment's flag says the map view was created.
            fragment.mapView.onDestroy();
        }

        if (fragment.timer != null) {

            fragment.timer.cancel();
            // Clearing the reference lets a repeated destroy skip a second cancel.
            fragment.timer = null;
        }
    }

    @Override
    public void onStart(LifecycleOwner2 source) {

    }

    @Override
    public void onStop(LifecycleOwner2 source) {

    }

    @Override
    public void onResume(LifecycleOwner2 source) {

    }
}
