// Stand-in for Google Play services location (com.google.android.gms:play-services-location): the
// served fused provider asks Google Play services for its fixes, which don't run off a device, so
// the library is left off the class path. This gives the fused provider client to its callers.
package com.google.android.gms.location;

import android.content.Context;

/** Entry point to the location APIs. */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
