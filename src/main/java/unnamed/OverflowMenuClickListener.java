package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

public final class OverflowMenuClickListener implements View.OnClickListener {
    public final ToolbarDecor owner;
    public final MenuItemData menuItem;

    /**
     * Builds one menu item titled like the toolbar and reuses it for every click.
     */
    public OverflowMenuClickListener(ToolbarDecor toolbar) {
        this.owner = toolbar;
        Context context = toolbar.toolbar.getContext();
        CharSequence title = toolbar.title;
        MenuItemData data = new MenuItemData();
        data.numericModifiers = 4096;
        data.alphabeticModifiers = 4096;
        data.iconTint = null;
        data.iconTintMode = null;
        data.hasIconTint = false;
        data.hasIconTintMode = false;
        data.flags = 16;
        data.context = context;
        data.title = title;
        this.menuItem = data;
    }

    @Override
    public final void onClick(View toolbar) {
        ToolbarDecor item = this.owner;
        Window.Callback callback = item.windowCallback;
        // Clicks are ignored until the menu is prepared or while no window callback is set.
        // Feature id 0 is Window.FEATURE_OPTIONS_PANEL.
        if (callback != null && item.menuPrepared) {
            callback.onMenuItemSelected(0, this.menuItem);
        }
    }
}
