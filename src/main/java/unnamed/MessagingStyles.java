/*
 * Static pass-throughs to Notification.MessagingStyle: create a style, add a message, set the
 * conversation title. The two mutators return what the framework setters return, which is the same
 * style, so calls can be chained.
 */
package unnamed;

import android.app.Notification;

public abstract class MessagingStyles {
    public static Notification.MessagingStyle addMessage(Notification.MessagingStyle style,
            Notification.MessagingStyle.Message message) {
        return style.addMessage(message);
    }

    public static Notification.MessagingStyle create(CharSequence userDisplayName) {
        return new Notification.MessagingStyle(userDisplayName);
    }

    public static Notification.MessagingStyle withConversationTitle(Notification.MessagingStyle style,
            CharSequence title) {
        return style.setConversationTitle(title);
    }
}
