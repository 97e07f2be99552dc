package unnamed;

import org.evroren.twinme.ui.LocationActivity;

/**
 * Shows the looked-up location on the map screen; a failed look-up shows the map with no
 * location.
 */
public final class LocationResultRunnable implements Runnable {
    public final LocationActivity activity;
    public final ErrorCode errorCode;
    public final GeolocationDescriptor descriptor;
    public final DescriptorId descriptorId;

    public LocationResultRunnable(LocationActivity activity, ErrorCode errorCode, GeolocationDescriptor descriptor, DescriptorId descriptorId) {
        this.activity = activity;
        this.errorCode = errorCode;
        this.descriptor = descriptor;
        this.descriptorId = descriptorId;
    }

    @Override
    public void run() {
        if (this.errorCode == ErrorCode.SUCCESS) {
            this.activity.location = this.descriptor;
        }
        this.activity.setupViews();
    }
}
