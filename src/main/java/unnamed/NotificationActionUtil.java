/*
 * Static helper reporting whether a notification action allows system-generated replies.
 */
package unnamed;

import android.app.Notification;

public abstract class NotificationActionUtil {

    public static boolean allowsGeneratedReplies(Notification.Action data) {

        return data.getAllowGeneratedReplies();
    }
}
