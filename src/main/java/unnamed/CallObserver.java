package unnamed;

/**
 * The observer of a screen's menu: the listener of the screen that opened the menu, which the
 * menu reads back to act on that screen.
 */
public interface CallObserver {
}
