/*
 * NAME is the Binder interface descriptor, the literal with each '$' replaced by '.'.
 */
package unnamed;

import android.os.IInterface;

public interface NotificationSideChannel extends IInterface {
    public final static String NAME = "android$support$v4$app$INotificationSideChannel".replace('$', '.');
}
