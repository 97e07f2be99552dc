/*
 * Listener for a player: it receives events, a finish signal and mode changes.
 */
package unnamed;

public interface PlayerEventListener {

    void onEventReceived(SpaceTimeoutInfo info);

    void onFinished();

    void setMode(int mode);
}
