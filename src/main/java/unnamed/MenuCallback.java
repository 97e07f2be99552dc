package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

/** Told when a menu opens a submenu or closes. */
public interface MenuCallback {

    boolean onOpenSubMenu(MenuBuilder subMenu);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);
}
