package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Shows a count on the app's launcher icon; each subclass speaks one launcher's protocol. The
 * last count set is kept, so the badge can be published again when the launcher asks.
 */
public abstract class BadgeUpdater {

    public final Object context;
    public final Object component;

    /**
     * The count last asked for.
     */
    public volatile int count;

    public BadgeUpdater(Context context, ComponentName componentName) {
        this.context = context;
        this.component = componentName;
    }

    /**
     * Publishes badgeNumber through the launcher's protocol.
     */
    public abstract void setBadgeNumber(int badgeNumber);

    public final void setCount(int badgeNumber) {
        count = badgeNumber;
        setBadgeNumber(badgeNumber);
    }

    /**
     * Publishes the last count again.
     */
    public void update() {
        setBadgeNumber(count);
    }

    /**
     * Sends intent to each receiver that handles it, by component; fails when no receiver does,
     * so the caller knows the launcher didn't get it.
     */
    public static void broadcastIntent(Context context, Intent intent) {

        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            throw new IllegalStateException("unable to resolve intent: " + intent);
        }
        for (ResolveInfo info : receivers) {
            Intent target = new Intent(intent);
            target.setPackage(null);
            target.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            context.sendBroadcast(target);
        }
    }
}
