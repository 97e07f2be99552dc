package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Builds a notification as NotificationCompat.Builder does. The callers also set the fields below
 * directly; build applies them before the notification is made.
 */
public class NotificationBuilder extends NotificationCompat.Builder {
    // Holds the small icon and the vibration pattern.
    public final Notification notification;
    public PendingIntent contentIntent;
    public String category;
    public int priority;
    public int visibility;
    public boolean ongoing;

    public NotificationBuilder(Context context, String channelId) {
        super(context, channelId);
        this.notification = new Notification();
    }

    /**
     * Starts from a notification already shown, with its settings.
     */
    public NotificationBuilder(Context context, Notification notification) {
        super(context, notification);
        this.notification = notification;
        this.contentIntent = notification.contentIntent;
        this.category = notification.category;
        this.priority = notification.priority;
        this.visibility = notification.visibility;
        this.ongoing = (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    public static CharSequence limitCharSequenceLength(CharSequence text) {
        return NotificationCompat.Builder.limitCharSequenceLength(text);
    }

    @Override
    public Notification build() {
        if (this.notification.icon != 0) {
            setSmallIcon(this.notification.icon);
        }
        if (this.notification.vibrate != null) {
            setVibrate(this.notification.vibrate);
        }
        setContentIntent(this.contentIntent);
        setCategory(this.category);
        setPriority(this.priority);
        setVisibility(this.visibility);
        setOngoing(this.ongoing);
        return super.build();
    }
}
