package org.evroren.twinme.services;

import androidx.core.app.NotificationManagerCompat;

import org.evroren.evroren.core.notification.NotificationServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import common.base.app.models.NotificationData;
import unnamed.BaseService;
import unnamed.NotificationCenter;
import unnamed.TwinmeActivity;
import unnamed.TwinmeContext;

/**
 * The notification screen's presenter: the notifications that the engine recorded about a contact
 * or a group, their acknowledgement and their removal, told to the screen on the main thread.
 */
public class NotificationService extends BaseService {

    /**
     * What the notification screen hears.
     */
    public interface NotificationServiceObserver {

        void onUpdatePermission(boolean hasPermission);

        void onGetNotifications(List<NotificationData> notifications);

        void onAddNotification(NotificationData notificationData);

        void onUpdateNotification(NotificationData notificationData);

        void onDeleteNotification(UUID notificationId);
    }

    private TwinmeActivity notificationActivity;
    private NotificationServiceObserver notificationObserver;

    public NotificationService(TwinmeActivity activity, TwinmeContext twinmeContext, NotificationServiceObserver observer) {
        super("NotificationService", activity, twinmeContext, observer);

        this.notificationActivity = activity;
        this.notificationObserver = observer;
    }

    /**
     * Tells whether the system shows the app's notifications, then gives the whole list again.
     */
    public void refresh() {
        runOnUiThread(() -> {
            if (notificationObserver == null) {
                return;
            }
            notificationObserver.onUpdatePermission(NotificationManagerCompat.from(notificationActivity).areNotificationsEnabled());
            List<NotificationData> notifications = new ArrayList<>();
            for (NotificationServiceImpl.Entry entry : getEntries()) {
                // A notification about no contact or group opens nothing: it is not listed.
                if (entry.subject != null) {
                    notifications.add(toNotificationData(entry));
                }
            }
            notificationObserver.onGetNotifications(notifications);
        });
    }

    /**
     * Marks the notification as seen; the screen hears it updated.
     */
    public void acknowledgeNotification(NotificationData notification) {
        NotificationServiceImpl.Entry entry = findEntry(notification.getId());
        if (entry == null) {
            return;
        }
        entry.acknowledged = true;
        NotificationData notificationData = toNotificationData(entry);
        runOnUiThread(() -> {
            if (notificationObserver != null) {
                notificationObserver.onUpdateNotification(notificationData);
            }
        });
    }

    /**
     * Removes the notification from the engine's record; the screen hears it deleted on its next
     * turn, after the screen's own loop over its rows.
     */
    public void deleteNotification(NotificationData notification) {
        NotificationServiceImpl.Entry entry = findEntry(notification.getId());
        if (entry == null) {
            return;
        }
        getEntries().remove(entry);
        post(() -> {
            if (notificationObserver != null) {
                notificationObserver.onDeleteNotification(entry.id);
            }
        });
    }

    @Override
    public void dispose() {
        this.notificationActivity = null;
        this.notificationObserver = null;

        super.dispose();
    }

    /**
     * The engine's record of notifications; empty until the engine runs.
     */
    private List<NotificationServiceImpl.Entry> getEntries() {
        NotificationCenter notificationCenter = twinmeContext.notificationCenter;
        if (notificationCenter == null || notificationCenter.notificationService == null) {
            return new ArrayList<>();
        }
        return notificationCenter.notificationService.entries;
    }

    private NotificationServiceImpl.Entry findEntry(UUID notificationId) {
        for (NotificationServiceImpl.Entry entry : getEntries()) {
            if (entry.id.equals(notificationId)) {
                return entry;
            }
        }
        return null;
    }

    private static NotificationData toNotificationData(NotificationServiceImpl.Entry entry) {
        return new NotificationData(entry.id, entry.type, entry.subject.getId(), entry.subject.isGroup(), entry.descriptorId,
                entry.subject.getName(), entry.creationDate, entry.acknowledged);
    }
}
