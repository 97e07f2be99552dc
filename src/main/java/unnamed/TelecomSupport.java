package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/** Whether calls can go through the system's Telecom as self-managed calls on this device. */
public final class TelecomSupport {

    private TelecomSupport() {
    }

    public static boolean isAvailable(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CONNECTION_SERVICE);
    }
}
