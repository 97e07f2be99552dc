package unnamed;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * Menu helpers of the screens' dialogs and toolbars.
 */
public final class DialogHolder {

    private DialogHolder() {
    }

    /**
     * Enables or disables a menu item, dimming its icon to half when disabled; a missing item is
     * ignored.
     */
    public static void setItemEnabled(MenuItem item, boolean enabled) {
        if (item == null) {
            return;
        }
        item.setEnabled(enabled);
        Drawable icon = item.getIcon();
        if (icon != null) {
            icon.mutate().setAlpha(enabled ? 255 : 128);
        }
    }
}
