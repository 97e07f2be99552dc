package unnamed;

/**
 * The observer of a value menu under the names that the settings screens give its three events.
 */
public interface ValueMenuObserver extends PlayerEventListener {

    void onTimeoutSelected(SpaceTimeoutInfo option);

    void onValueSelected(int value);

    void onValueMenuClosed();

    @Override
    default void onEventReceived(SpaceTimeoutInfo info) {
        onTimeoutSelected(info);
    }

    @Override
    default void setMode(int mode) {
        onValueSelected(mode);
    }

    @Override
    default void onFinished() {
        onValueMenuClosed();
    }
}
