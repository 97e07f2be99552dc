package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;
import android.text.SpannableStringBuilder;

import org.evroren.evroren.core.notification.NotificationServiceImpl;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's notifications: what it shows in the system tray, what waits per subject, and the ids they take.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class NotificationCenter {
    public final TwinmeContext twinmeContext;
    public final TwinmeApplicationImpl application;
    public final Context context;
    public final NotificationManager notificationManager;
    public final String channelId;
    /** The notification shown for each subject and not yet seen. */
    public final HashMap<UUID, PendingNotification> pendingMap = new HashMap<>();
    public final ActiveNotifications activeNotifications = new ActiveNotifications();
    /** The engine's record of notifications, set once the engine runs. */
    public NotificationServiceImpl notificationService;
    private final AtomicInteger lastNotificationId = new AtomicInteger();

    protected NotificationCenter(TwinmeContext twinmeContext, TwinmeApplicationImpl application, String channelId) {
        this.twinmeContext = twinmeContext;
        this.application = application;
        this.context = application;
        this.channelId = channelId;
        this.notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        this.notificationService = engineNotificationService;
    }

    /** The notifications of the tray this center keeps track of, one slot each. */
    public final class ActiveNotifications {
        public final ArrayList<Object> slots = new ArrayList<>();

        public List<StatusBarNotification> getNotifications() {
            return Arrays.asList(notificationManager.getActiveNotifications());
        }

        public void removeAt(int index) {
            if (index >= 0 && index < slots.size()) {
                slots.remove(index);
            }
        }
    }

    public abstract Bitmap getAvatar(Object subject);

    public abstract String getNotificationTitle(ContactChange contact);

    public abstract void notifyDescriptor(ContactChange contact, ConversationEvent conversationEvent, CacheEntry cacheEntry);

    public abstract void notifyAnnotation(ContactChange contact, ConversationEvent conversationEvent, SpannableStringBuilder message,
                                          long timestamp, NotificationType type, CacheEntry cacheEntry, Object connection, Object annotation);

    public abstract void notifyContact(Object contact);

    public abstract void updateSettings();

    public abstract boolean isNotificationEnabled(Object subject);

    public abstract void setBigText(NotificationBuilder builder, String channelId, CharSequence text);

    /** A new id for a notification of the tray; ids go up from 1. */
    public final int nextNotificationId() {
        return lastNotificationId.incrementAndGet();
    }

    public final int newNotificationId() {
        return nextNotificationId();
    }

    public final PendingIntent createPendingIntent(int requestCode, int flags, Intent intent) {
        return PendingIntent.getActivity(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void showNotification(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    public final void postNotification(int id, Notification notification) {
        showNotification(id, notification);
    }

    /** Replaces the notification shown under id. */
    public final void updateNotification(int id, Notification notification) {
        showNotification(id, notification);
    }

    public final void cancel(int id) {
        notificationManager.cancel(id);
    }

    /** Removes from the tray the conversation notifications that no longer wait for the user. */
    public final synchronized void refresh() {
        HashSet<Integer> pendingIds = new HashSet<>();
        for (PendingNotification pending : pendingMap.values()) {
            pendingIds.add(pending.id);
        }
        for (StatusBarNotification shown : activeNotifications.getNotifications()) {
            int id = shown.getId();
            if (id <= lastNotificationId.get() && !pendingIds.contains(id)) {
                notificationManager.cancel(id);
            }
        }
    }

    /** The engine's notification service once the engine is configured, for the centers made after. */
    private static volatile NotificationServiceImpl engineNotificationService;

    /**
     * The engine made its notification service: the application's center records with it, and so
     * does a center made later.
     */
    public static void onNotificationServiceCreated(Context context, NotificationServiceImpl notificationService) {
        engineNotificationService = notificationService;
        TwinmeApplicationImpl application = TwinmeApplicationImpl.getInstance(context);
        if (application != null && application.twinmeContext != null && application.twinmeContext.notificationCenter != null) {
            application.twinmeContext.notificationCenter.notificationService = notificationService;
        }
    }
}
