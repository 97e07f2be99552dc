/*
 * Sets the flags of one stored notification to 1 and tells observers. execute does its work only
 * while the executing flag is unset: it writes the row, cancels any shown system notification,
 * queues a NotificationObserverTask for each EvrorenEventObserver, then starts the context's next
 * operation and sets the flag.
 */
package unnamed;

import android.content.ContentValues;

import java.util.concurrent.CopyOnWriteArraySet;

public final class UpdateNotificationTask extends DelayedTask {
    public final DatabaseObject notification;

    public UpdateNotificationTask(TwinmeContext twinmeContext, long requestId, DatabaseObject notification) {
        super(requestId, twinmeContext, "UpdateNotificationEx...");
        this.notification = notification;
    }

    @Override
    public final void execute() {
        if (!this.executing) {
            NotificationCountRepository repository = this.dispatcher.services.repository;
            DatabaseObject current = this.notification;
            // When the repository is not ready the write is skipped, but the cancel and observer
            // steps below still run.
            if (repository.isReady && current != null) {
                NotificationDatabase database = repository.database;

                // The object's flags change before the write, so a failed transaction, reported to
                // onDatabaseException, leaves the in-memory flags at 1 even if the row was not
                // updated.
                try (Transaction transaction = database.newTransaction()) {
                    ContentValues contentValues = new ContentValues();
                    current.flags = 1;
                    contentValues.put("flags", 1);
                    transaction.updateWithId("notification", contentValues, current.databaseId.id);
                    transaction.commit();
                } catch (Exception e) {
                    database.service.onDatabaseException(e);
                }
            }

            TwinmeContext twinmeContext = this.dispatcher;
            long requestId = this.requestId;
            DatabaseObject updated = this.notification;
            int systemNotificationId = updated.systemNotificationId;
            // Cancel is skipped for a system notification id of 0.
            if (systemNotificationId != 0) {
                twinmeContext.notificationCenter.cancel(systemNotificationId);
            }

            for (EvrorenEventObserver eventObserver : (CopyOnWriteArraySet<EvrorenEventObserver>) twinmeContext.observers) {
                if (eventObserver instanceof EvrorenEventObserver) {
                    twinmeContext.executor.execute(new NotificationObserverTask(eventObserver, requestId, updated, (byte) 0));
                }
            }

            twinmeContext.executeNextOperation();
            this.markExecuting();
        }
    }
}
