// Stand-in for Google Play services location (com.google.android.gms:play-services-location): the
// served fused provider asks Google Play services for its fixes, which don't run off a device, so
// the library is left off the class path.
package com.google.android.gms.location;

/** Receives the fixes of a standing location request. */
public abstract class LocationCallback {
}
