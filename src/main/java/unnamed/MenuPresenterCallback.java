package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Told when a menu closes or one of its sub-menus opens.
 */
public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder menu);
}
