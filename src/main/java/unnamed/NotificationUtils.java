package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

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
}
