package settings;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Whether large images must be shown scaled down on this device: on for a device that the system
 * counts as low on memory.
 */
public final class LargeImageSupport {

    private final Context context;

    public LargeImageSupport(Context context) {

        this.context = context;
    }

    public boolean isEnabled() {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isLowRamDevice();
    }
}
