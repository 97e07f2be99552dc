package unnamed;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

/**
 * Hears the pointer entering and leaving the items of a popup menu.
 */
public interface MenuHoverCallback {

    void onMenuEvent(MenuBuilder menu, MenuItem item);

    void onItemEvent(MenuBuilder menu, MenuItemImpl item);
}
