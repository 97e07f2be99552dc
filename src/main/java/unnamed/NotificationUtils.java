package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import java.util.List;

import mobi.skred.app.R;

/**
 * Helpers over the system's notification manager.
 */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    /**
     * Removes the notifications posted with these tags.
     */
    public static void cancel(Context context, List<String> tags) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String tag : tags) {
            manager.cancel(tag, 0);
        }
    }

    /**
     * Posts a notification whose title is the content's operation, tagged with its session id
     * so that cancel removes it.
     */
    public static void show(Context context, NotificationContent content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppNotificationCenter.CHANNEL_ID)
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(content.operation)
                .setPriority("high".equals(content.priority) ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(true);
        manager.notify(String.valueOf(content.sessionId), 0, builder.build());
    }
}
