/*
 * Static helper that adds a historic message to a platform MessagingStyle and returns that same
 * style.
 */
package unnamed;

import android.app.Notification;

public abstract class MessagingStyleHelper {

  public static Notification.MessagingStyle addHistoricMessage(Notification.MessagingStyle messagingStyle,
      Notification.MessagingStyle.Message message) {
    return messagingStyle.addHistoricMessage(message);
  }
}
