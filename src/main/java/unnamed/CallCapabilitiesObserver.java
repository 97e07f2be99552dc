package unnamed;

/**
 * Told when the menu of a call receiver's capabilities (audio, video, option) is closed.
 */
public interface CallCapabilitiesObserver {

    void onMenuClosed();
}
