package menu;

/**
 * Takes the choices made in an item's menu.
 */
public interface MenuObserver {

    void onMenuEvent(MenuEvent event);
}
