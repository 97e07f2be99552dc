package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

/**
 * Applies the light or dark system bar appearance that a theme asks for.
 */
public final class SplashThemeHelper {

    private SplashThemeHelper() {
    }

    /**
     * Sets or clears the light status and navigation bar flags of the decor view from the
     * theme's windowLightStatusBar and windowLightNavigationBar; value is scratch space.
     */
    public static void applySystemBarAppearance(Resources.Theme theme, View decorView, TypedValue value) {
        int flags = decorView.getSystemUiVisibility();
        flags = apply(theme, value, android.R.attr.windowLightStatusBar, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, flags);
        flags = apply(theme, value, android.R.attr.windowLightNavigationBar, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, flags);
        decorView.setSystemUiVisibility(flags);
    }

    private static int apply(Resources.Theme theme, TypedValue value, int attr, int flag, int flags) {
        if (theme.resolveAttribute(attr, value, true) && value.data != 0) {
            return flags | flag;
        }
        return flags & ~flag;
    }
}
