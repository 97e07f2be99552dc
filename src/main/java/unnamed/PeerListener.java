/*
 * Callbacks for peers being added, removed, updated with a flag or closed, and for incoming
 * messages.
 */
package unnamed;

public interface PeerListener {
    void onPeerAdded(ExternalCallSettingLabel label);

    void onPeerRemoved(ExternalCallSettingLabel label);

    void onPeerUpdated(ExternalCallSettingLabel label, boolean value);

    void onPeerClosed(ExternalCallSettingLabel label);

    void onMessageReceived(WeekdayEntry message);
}
