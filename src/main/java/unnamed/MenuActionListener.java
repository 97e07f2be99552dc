/*
 * Menu callbacks: one for an action taken on an item, and one for a change in an item's state.
 */
package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import android.view.MenuItem;

public interface MenuActionListener {
    void onMenuAction(MenuBuilder menu, MenuItem item);
    void onStateChanged(MenuBuilder menu, MenuItemImpl item);
}
