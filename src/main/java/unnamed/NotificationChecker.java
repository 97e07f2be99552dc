package unnamed;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the system lets the application show its notifications.
 */
public class NotificationChecker {

    public final Context context;

    public NotificationChecker(Context context) {

        this.context = context;
    }

    public final boolean areNotificationsEnabled() {

        return NotificationManagerCompat.from(this.context).areNotificationsEnabled();
    }
}
