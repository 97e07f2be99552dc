package unnamed;

import android.app.Notification;

public abstract class NotificationActionUtils {

  /**
   * Returns true if the given {@link android.app.Notification.Action} is a contextual action.
   */
  public static boolean isContextualAction(Notification.Action action) {
    // Notification.Action.isContextual exists only from API 29, so callers must check the SDK
    // level first.
    return action.isContextual();
  }
}
