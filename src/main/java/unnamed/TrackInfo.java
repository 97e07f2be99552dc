package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * One menu shown by a cascading popup: its window, the menu it shows and its position among the shown menus.
 */
public final class TrackInfo {
    public final MenuPopupWindow window;
    public final MenuBuilder menu;
    public final int position;

    public TrackInfo(MenuPopupWindow window, MenuBuilder menu, int position) {
        this.window = window;
        this.menu = menu;
        this.position = position;
    }
}
