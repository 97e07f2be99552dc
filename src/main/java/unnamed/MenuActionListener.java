package unnamed;

import android.view.MenuItem;

/**
 * Receives actions on menu items and state changes of menu entries.
 */
public interface MenuActionListener {
    void onMenuAction(MenuModel menu, MenuItem item);
    void onStateChanged(MenuModel menu, MenuEntry item);
}
