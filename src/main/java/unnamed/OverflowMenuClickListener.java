/*
 * Click listener that reports a toolbar click to the window callback as the selection of one home
 * menu item, titled with the toolbar's title.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.appcompat.view.menu.ActionMenuItem;

public final class OverflowMenuClickListener implements View.OnClickListener {
    public final ToolbarDecor owner;
    public final ActionMenuItem menuItem;

    public OverflowMenuClickListener(ToolbarDecor toolbar) {
        this.owner = toolbar;
        Context context = toolbar.toolbar.getContext();
        CharSequence title = toolbar.title;
        // The home item: appcompat's menu item with the META_CTRL_ON (4096) modifiers and the
        // enabled flag (16).
        ActionMenuItem data = new ActionMenuItem(context, 0, android.R.id.home, 0, 0, title);
        this.menuItem = data;
    }

    @Override
    public final void onClick(View toolbar) {
        ToolbarDecor item = this.owner;
        Window.Callback callback = item.windowCallback;
        // Clicks are dropped while no window callback is set or before the menu is prepared.
        if (callback != null && item.menuPrepared) {
            callback.onMenuItemSelected(0, this.menuItem);
        }
    }
}
