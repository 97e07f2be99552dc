package unnamed;

/**
 * Told when a timeout menu is reset or its state changes.
 */
public interface MenuResetListener {
    void onReset();

    void onStateChanged(int timeout, boolean timeoutEnabled, boolean timeoutConfirmed);
}
