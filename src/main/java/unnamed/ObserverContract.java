package unnamed;

/**
 * The observer of a sliding panel; told once the panel has slid down and can be removed.
 */
public interface ObserverContract {

    void onMenuClosed();
}
