/*
 * Publishes the app's icon badge count to the home-screen launcher, with mode choosing the
 * delivery mechanism. It can write rows through a badge content provider, send a broadcast intent,
 * or invoke a content-provider call with a Bundle. On every call, the context and component
 * inherited from BadgeUpdater are cast to Context and ComponentName, and the component's package
 * and class identify the app in each payload. Mode 0 logs and swallows exceptions and mode 5
 * ignores them, while the other modes have no handler of their own.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;
import java.util.List;

import org.evroren.twinme.utils.FileInfo;

public final class BadgeCountUpdater extends BadgeUpdater {
    // selects the launcher-specific way the badge is published
    public final byte mode;

    public BadgeCountUpdater(Context context, ComponentName componentName, byte mode) {
        super(context, componentName);
        this.mode = mode;
    }

    /**
     * Column 0 must stay _id, because mode 0 reads the row id with getInt(0); the class column is
     * read by name.
     */
    public static final String[] QUERY_PROJECTION = {"_id", "class"};

    /**
     * Updates target a row by _id and need only badgecount. The package and class pair is added
     * for inserts, so the new row names the component.
     */
    public static ContentValues buildBadgeValues(ComponentName componentName, int badgeCount, boolean includeComponentDetails) {
        ContentValues badgeValues = new ContentValues();
        if (includeComponentDetails) {
            badgeValues.put("package", componentName.getPackageName());
            badgeValues.put("class", componentName.getClassName());
        }
        badgeValues.put("badgecount", badgeCount);
        return badgeValues;
    }

    @Override
    public final void setBadgeNumber(int badgeNumber) {
        // Modes 0 through 6 each have a branch; any other value falls to the default provider
        // call.
        switch (this.mode) {
            case 0: {
                var componentName = (ComponentName) this.component;
                Uri uri = Uri.parse("content://com.sec.badge/apps?notify=true");
                Cursor cursor = null;
                ContentResolver resolver = ((Context) this.context).getContentResolver();
                try {
                    // Only rows for this package are fetched; a null cursor skips both the update
                    // and the insert.
                    cursor = resolver.query(uri, QUERY_PROJECTION, "package=?",
                            new String[]{componentName.getPackageName()}, null);
                    if (cursor != null) {
                        String className = componentName.getClassName();
                        boolean isBadgeInsertRequired = false;
                        // Every row of the package gets the new count whatever its class. The loop
                        // only records whether some row's class column equals this component's
                        // class.
                        while (cursor.moveToNext()) {
                            int recordId = cursor.getInt(0);
                            ContentValues incrementedBadgeValues = buildBadgeValues(componentName, badgeNumber, false);
                            resolver.update(uri, incrementedBadgeValues, "_id=?", new String[]{String.valueOf(recordId)});
                            if (className.equals(FileInfo.getColumnString(cursor, "class"))) {
                                isBadgeInsertRequired = true;
                            }
                        }
                        // A row is inserted only when no existing row matched the class, including
                        // when the package had no rows at all. For example, with one row of
                        // another class, that row is updated and a new row for this component is
                        // also inserted.
                        if (!isBadgeInsertRequired) {
                            ContentValues insertValues = buildBadgeValues(componentName, badgeNumber, true);
                            resolver.insert(uri, insertValues);
                        }
                    }
                } catch (Exception e) {
                    // Errors from query, update or insert are logged and not rethrown, so the
                    // badge can silently stay unchanged.
                    Log.e("LOG_TAG", "setBadgeNumber exception=" + e);
                } finally {
                    // Runs on success and on failure; the null check covers a query that returned
                    // null or threw before assigning.
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
                break;
            }
            case 1: {
                var componentName = (ComponentName) this.component;
                Intent intent = new Intent("com.anddoes.launcher.COUNTER_CHANGED");
                intent.putExtra("package", componentName.getPackageName());
                intent.putExtra("count", badgeNumber);
                intent.putExtra("class", componentName.getClassName());
                BadgeUpdater.broadcastIntent((Context) this.context, intent);
                break;
            }
            case 2: {
                var intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
                var componentName = (ComponentName) this.component;
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", componentName.getPackageName());
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", componentName.getClassName());
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(badgeNumber));
                // The count is sent as a String, and the show flag is false for zero or any
                // negative count.
                intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", badgeNumber > 0);
                ((Context) this.context).sendBroadcast(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", badgeNumber);
                var componentName = (ComponentName) this.component;
                intent.putExtra("badge_count_package_name", componentName.getPackageName());
                intent.putExtra("badge_count_class_name", componentName.getClassName());
                var context = (Context) this.context;
                var packageManager = context.getPackageManager();
                // The broadcast is sent only when at least one receiver is registered for this
                // action; a null result is treated as an empty list.
                List<ResolveInfo> resolveInfos = packageManager.queryBroadcastReceivers(intent, 0);
                if (resolveInfos == null) {
                    resolveInfos = Collections.emptyList();
                }
                int resultSize = resolveInfos.size();
                if (resultSize > 0) {
                    context.sendBroadcast(intent);
                }
                break;
            }
            case 4: {
                // huawei
                Bundle bundle = new Bundle();
                // The package, class and count go in a Bundle to the provider's change_badge
                // method, and any exception from call propagates.
                var component = (ComponentName) this.component;
                bundle.putString("package", component.getPackageName());
                bundle.putString("class", component.getClassName());
                bundle.putInt("badgenumber", badgeNumber);
                ((Context) this.context).getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
                break;
            }
            case 5: {
                Context context = (Context) this.context;
                Intent intent2 = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
                var local = (ComponentName) this.component;
                // This branch sends the component in its short flattened form, while the default
                // branch uses the full flattenToString form.
                intent2.putExtra("com.htc.launcher.extra.COMPONENT", local.flattenToShortString());
                intent2.putExtra("com.htc.launcher.extra.COUNT", badgeNumber);
                Intent intent3 = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
                intent3.putExtra("packagename", local.getPackageName());
                intent3.putExtra("count", badgeNumber);
                // Each broadcast has its own try block, so a failure on the first does not stop
                // the second; both exceptions are ignored.
                try {
                    broadcastIntent(context, intent2);
                } catch (Exception e) {
                }
                try {
                    broadcastIntent(context, intent3);
                } catch (Exception e) {
                }
                break;
            }
            case 6: {
                Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
                Context context = (Context) this.context;
                // The package name comes from the context itself, while the class name comes from
                // the component.
                intent.putExtra("packageName", context.getPackageName());
                var local = (ComponentName) this.component;
                intent.putExtra("className", local.getClassName());
                intent.putExtra("notificationNum", badgeNumber);
                context.sendBroadcast(intent);
                break;
            }
            default:
                // Reached for any mode not matched above; the count and the full component name go
                // to setAppUnreadCount with no failure handler.
                Bundle bundle = new Bundle();
                bundle.putInt("app_badge_count", badgeNumber);
                var local = (ComponentName) this.component;
                bundle.putString("app_badge_component_name", local.flattenToString());
                ((Context) this.context).getContentResolver().call(Uri.parse("content://com.android.launcher3.cornermark.unreadbadge"), "setAppUnreadCount", (String) null, bundle);
        }
    }
}
