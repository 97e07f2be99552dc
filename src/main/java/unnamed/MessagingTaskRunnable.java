/*
 * Runnable that calls one of two static FirebaseMessaging methods with the held instance. Action 0
 * calls e, and any other action value calls b.
 */
package unnamed;

import com.google.firebase.messaging.FirebaseMessaging;

public final class MessagingTaskRunnable implements Runnable {
  public final FirebaseMessaging messaging;
  public final byte action;

  public MessagingTaskRunnable(FirebaseMessaging messaging, byte action) {
    this.messaging = messaging;
    this.action = action;
  }

  @Override
  public final void run() {
    switch(this.action) {
      case 0:
        FirebaseMessaging.e(this.messaging);
        break;
      default:
        FirebaseMessaging.b(this.messaging);
    }
  }
}
