package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.List;

/**
 * Helpers over the system's notification manager and the conversations' shortcuts.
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
     * Counts a use of the contact's conversation for the launcher and the share sheet: its shortcut
     * (whose id is the contact's, the content's session id) ranks higher. Nothing goes to the tray.
     */
    public static void show(Context context, NotificationContent content) {
        ShortcutManagerCompat.reportShortcutUsed(context, String.valueOf(content.sessionId));
    }
}
