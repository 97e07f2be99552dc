package unnamed;

/**
 * A row of the notification settings list: the stored object, the peer it is about, if known,
 * and whether that peer is no longer active.
 */
public final class NotificationEntry {
    public final DatabaseObject object;
    public final PeerInfo peer;
    public boolean inactive;

    public NotificationEntry(DatabaseObject object, PeerInfo peer) {
        this.object = object;
        this.peer = peer;
    }

    public DatabaseObject getObject() {
        return this.object;
    }
}
