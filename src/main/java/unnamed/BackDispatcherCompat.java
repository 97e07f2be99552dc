package unnamed;

import android.app.Activity;
import android.os.Build;
import android.window.OnBackInvokedDispatcher;

/**
 * Reaches the platform's back dispatcher of a screen where the system has one.
 */
public final class BackDispatcherCompat {
    public static final BackDispatcherCompat INSTANCE = new BackDispatcherCompat();

    public OnBackInvokedDispatcher getDispatcher(Object host) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return null;
        }
        return ((Activity) host).getOnBackInvokedDispatcher();
    }
}
