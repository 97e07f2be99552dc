package unnamed;

import java.util.UUID;

/**
 * A notification shown for a conversation and not yet seen: its id in the system tray and the subject it is about.
 */
public final class PendingNotification {
    public final int id;
    public final UUID subjectId;

    public PendingNotification(int id, UUID subjectId) {
        this.id = id;
        this.subjectId = subjectId;
    }
}
