package unnamed;

import java.util.ArrayList;

/** The notifications of one subject and kind shown as one row, oldest first. */
public final class NotificationGroup {
    public final ArrayList<DatabaseObject> notifications = new ArrayList<>();
    public final ArrayList<DatabaseObject> items = notifications;

    public void add(DatabaseObject notification) {
        notifications.add(notification);
    }

    /**
     * The newest notification of the group, the one the row shows; null for an empty group.
     */
    public DatabaseObject getLastNotification() {
        return notifications.isEmpty() ? null : notifications.get(notifications.size() - 1);
    }
}
