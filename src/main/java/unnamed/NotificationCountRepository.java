package unnamed;

import java.util.HashMap;
import java.util.UUID;

public final class NotificationCountRepository extends ActionHandler {
    public final CountDao countDao;
    // The notifications' database, and whether it may be written: from the engine's start.
    public final NotificationDatabase database;
    public volatile boolean isReady;

    public NotificationCountRepository(AndroidCore evroren, ServiceConfig config) {
        super(evroren, config);

        configuration = new AppVersionInfo();

        countDao = new CountDao(this, evroren.errorReporter);
        database = new NotificationDatabase(evroren.dbContext, evroren.errorReporter);
    }

    // For each owner: the number of notifications with flags 1 and the number of the other ones.
    public final HashMap<UUID, PositionRange> countNotificationsByOwner() {
        CountDao dao = countDao;
        HashMap<UUID, PositionRange> map = new HashMap<>();
        try {
            // The LEFT JOIN keeps notifications whose subject has no owner. These group under a
            // null uuid, which the loop skips.
            Cursor2 cursor = dao.repository.database.rawQueryUnchecked("SELECT owner.uuid, SUM(CASE WHEN n.flags = 1 THEN 1 ELSE 0 END), SUM(case WHEN n.flags != 1 THEN 1 ELSE 0 END) FROM notification AS n INNER JOIN repository AS r ON n.subject=r.id LEFT JOIN repository AS owner ON r.owner=owner.id GROUP BY owner.uuid",
                    null);
            try {
                while (cursor.moveToNext()) {
                    UUID uuid = cursor.getUUID(0);
                    long l = cursor.getLong(1);
                    long l1 = cursor.getLong(2);
                    if (uuid != null) {
                        map.put(uuid, new PositionRange(l, l1));
                    }
                }
            } catch (Throwable e) {
                // Closes the cursor on a read failure and attaches any close error as suppressed,
                // so the original error is rethrown.
                try {
                    cursor.close();
                } catch (Throwable e1) {
                    e.addSuppressed(e1);
                }
                throw e;
            }
            cursor.close();
            return map;
        } catch (DatabaseException exception) {
            // Database errors are reported, and whatever rows were read so far are returned.
            dao.errorReporter.onDatabaseException(exception);
            return map;
        }
    }

    /**
     * Removes a notification from the database; a database error is reported.
     */
    public final void deleteNotification(DatabaseObject notification) {
        try (Transaction transaction = new Transaction(countDao.repository)) {
            transaction.delete("notification", "id=?", new String[] { Long.toString(notification.databaseId.id) });
            transaction.commit();
        } catch (Exception exception) {
            countDao.errorReporter.onDatabaseException(exception);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isReady = true;
    }

    /**
     * Loads the object with this id by the first factory whose schema the repository knows: f is
     * the outcome, g the object.
     */
    public final k21 loadObject(UUID objectId, SchemaObjectFactory[] factories) {
        TwincodeRepository store = evroren.repositoryService.store;
        for (SchemaObjectFactory factory : factories) {
            Participant schema = store.findSchema(factory.getSchemaId());
            ContactEntry object = schema == null ? null : store.loadObject(0L, objectId, schema);
            if (object != null) {
                return new k21(ErrorCode.SUCCESS, object);
            }
        }
        return k21.u(ErrorCode.ITEM_NOT_FOUND);
    }
}
