package unnamed;

import java.util.ArrayList;

/**
 * The notifications kept in the engine's database. A query selects, in order: id, notificationId,
 * uuid, creationDate, type, flags, subject, schemaId, descriptor, sequenceId, twincodeOutbound.
 */
public final class NotificationStore implements DatabaseTable {
    // The notification table's place in the engine's service names.
    public static final int TABLE_TYPE = 5;

    public final DatabaseConnection connection;
    public final ErrorHandler errorHandler;

    public NotificationStore(DatabaseConnection connection, ErrorHandler errorHandler) {
        this.connection = connection;
        this.errorHandler = errorHandler;
    }

    @Override
    public int getTableType() {
        return TABLE_TYPE;
    }

    /**
     * The notifications that the query selects, each with the given subject (null when the
     * subject is not known to the caller). A database error is reported and ends the list.
     */
    public ArrayList listNotifications(QueryBuilder query, ContactEntry subject) {
        ArrayList notifications = new ArrayList();
        try (DatabaseCursor cursor = connection.query(query)) {
            while (cursor.moveToNext()) {
                DescriptorId descriptorId = cursor.isNull(8) ? null : new DescriptorId(cursor.getLong(8), cursor.getUUID(10), cursor.getLong(9));
                notifications.add(new DatabaseObject(new TableRowId(this, cursor.getLong(0)), cursor.getInt(1), subject, null, descriptorId, cursor.getInt(4), 0, cursor.getInt(5)));
            }
        } catch (Exception exception) {
            errorHandler.onDatabaseException(exception);
        }
        return notifications;
    }
}
