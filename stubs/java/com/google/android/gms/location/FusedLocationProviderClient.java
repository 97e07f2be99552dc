// Stand-in for Google Play services location (com.google.android.gms:play-services-location): the
// served fused provider asks Google Play services for its fixes, which don't run off a device, so
// the library is left off the class path. The client takes its fixes from the device's own
// location manager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

/** Location fixes from the device's providers: GPS first when high accuracy is asked for, else the network. */
public class FusedLocationProviderClient {

    private final Context context;
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last known fix of the enabled providers, or null when none has one. */
    public Task<Location> getLastLocation() {
        try {
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return Tasks.forResult(newest);
        } catch (SecurityException exception) {
            return Tasks.forException(exception);
        }
    }

    /** A fresh fix from the provider that the request's priority picks; null when no provider is on. */
    public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) {
        String provider = request.getPriority() == Priority.PRIORITY_HIGH_ACCURACY && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!manager.isProviderEnabled(provider)) {
            return Tasks.forResult(null);
        }
        TaskCompletionSource<Location> result = new TaskCompletionSource<>(token);
        CancellationSignal signal = new CancellationSignal();
        if (token != null) {
            token.onCanceledRequested(signal::cancel);
        }
        try {
            manager.getCurrentLocation(provider, signal, context.getMainExecutor(), result::trySetResult);
        } catch (SecurityException exception) {
            result.trySetException(exception);
        }
        return result.getTask();
    }

    /** Stops the updates that the callback receives; this client keeps no standing request, so none is left. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        return Tasks.forResult(null);
    }
}
