package unnamed;

import android.os.Build;

import java.util.WeakHashMap;

/**
 * View facts shared by the popups and transitions: whether the platform is recent (API 27 or
 * later), and the transition names given to views, weakly held.
 */
public final class ViewHelper {
    public static final boolean RECENT_SDK = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    public static final WeakHashMap transitionNames = new WeakHashMap();

    private ViewHelper() {
    }
}
