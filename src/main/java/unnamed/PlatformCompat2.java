/*
 * Static helpers around Android framework calls that the platform only provides on newer API
 * levels, covering notifications, menu items, tooltips, location accuracy, text classification and
 * broadcast receivers. Most of them forward their arguments unchanged. A few carry logic: merging
 * two bit fields between configurations, a lazily cached check for a hardware-bitmap gainmap
 * decode problem on API level 34, and receiver registration that chooses the permission and flags.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public abstract class PlatformCompat2 {

    /**
     * Callers must be on an API level that has the wrapped method, because each one-line wrapper
     * calls it directly.
     */
    public static void setMenuItemContentDescription(MenuItem item, CharSequence contentDescription) {
        item.setContentDescription(contentDescription);
    }

    public static void setGroupAlertBehavior(Notification.Builder builder, int groupAlertBehavior) {
        builder.setGroupAlertBehavior(groupAlertBehavior);
    }

    public static void setMenuItemIconTintList(MenuItem item, ColorStateList iconTintList) {
        item.setIconTintList(iconTintList);
    }

    public static void setMenuItemIconTintMode(MenuItem item, PorterDuff.Mode iconTintMode) {
        item.setIconTintMode(iconTintMode);
    }

    public static void setMenuItemNumericShortcut(MenuItem item, char numericChar, int numericModifiers) {
        item.setNumericShortcut(numericChar, numericModifiers);
    }

    public static void setSettingsText(Notification.Builder builder, CharSequence text) {
        builder.setSettingsText(text);
    }

    public static void setShortcutId(Notification.Builder builder, String id) {
        builder.setShortcutId(id);
    }

    /**
     * The system cancels the notification after durationMs if it is still showing.
     */
    public static void setTimeoutAfter(Notification.Builder builder, long durationMs) {
        builder.setTimeoutAfter(durationMs);
    }

    public static void setMenuItemTooltipText(MenuItem item, CharSequence tooltipText) {
        item.setTooltipText(tooltipText);
    }

    public static void setViewTooltipText(View view, CharSequence tooltipText) {
        view.setTooltipText(tooltipText);
    }

    /**
     * A service started this way must call startForeground shortly after starting, or the system
     * stops it.
     */
    public static void startForegroundServiceCompat(Context context, Intent targetIntent) {
        context.startForegroundService(targetIntent);
    }

    /**
     * channelId must name a channel already created, for example through
     * createNotificationChannel, for the notification to post.
     */
    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static void createNotificationChannel(NotificationManager notificationManager, NotificationChannel notificationChannel) {
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static Icon createAdaptiveBitmapIcon(Bitmap bitmap) {

        return Icon.createWithAdaptiveBitmap(bitmap);
    }

    public static void deleteNotificationChannel(NotificationManager notificationManager, String channelId) {
        notificationManager.deleteNotificationChannel(channelId);
    }

    /**
     * For each of two bit fields, masks 3 and 12, the value from getColorMode is compared between
     * srcConfig and destConfig. When they differ, destConfig's bits are ORed into result. For
     * example, with result 0, src 1 and dest 2 in the low field, result becomes 2. Because only
     * ORing is used, bits already set in result are never cleared.
     */
    public static void copyScreenLayoutBits(Configuration srcConfig, Configuration destConfig, Configuration result) {

        int layoutDir = MediaExtractorsFactory.getColorMode(srcConfig) & 3;
        int newLayout = MediaExtractorsFactory.getColorMode(destConfig) & 3;

        if (layoutDir != newLayout) {
            MediaExtractorsFactory.setColorMode(result, MediaExtractorsFactory.getColorMode(result) | newLayout);
        }

        int largeDir = MediaExtractorsFactory.getColorMode(srcConfig) & 12;

        int largeSide = MediaExtractorsFactory.getColorMode(destConfig) & 12;

        if (largeDir != largeSide) {
            MediaExtractorsFactory.setColorMode(result, MediaExtractorsFactory.getColorMode(result) | largeSide);
        }
    }

    public static float getBearingAccuracyDegrees(Location location) {

        return location.getBearingAccuracyDegrees();
    }

    public static int getGroupAlertBehavior(Notification notification) {

        return notification.getGroupAlertBehavior();
    }

    /**
     * The framework returns null when no channel with that id exists.
     */
    public static NotificationChannel getNotificationChannel(NotificationManager notificationManager, String channelId) {
        return notificationManager.getNotificationChannel(channelId);
    }

    public static float getScaledHorizontalScrollFactor(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledHorizontalScrollFactor();
    }

    public static float getScaledVerticalScrollFactor(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledVerticalScrollFactor();
    }

    public static float getSpeedAccuracyMetersPerSecond(Location location) {
        return location.getSpeedAccuracyMetersPerSecond();
    }

    /**
     * Falls back to TextClassifier.NO_OP when the TextClassificationManager service is not
     * available.
     */
    public static TextClassifier getTextClassifier(TextView textView) {
        TextClassificationManager textClassificationManager = textView.getContext().getSystemService(TextClassificationManager.class);
        if (textClassificationManager != null) {
            return textClassificationManager.getTextClassifier();
        }
        return TextClassifier.NO_OP;
    }

    public static float getVerticalAccuracyMeters(Location location) {
        return location.getVerticalAccuracyMeters();
    }

    /**
     * Check these has-methods before reading the matching accuracy getters, which carry a value
     * only when it is present.
     */
    public static boolean hasBearingAccuracy(Location location) {
        return location.hasBearingAccuracy();
    }

    public static boolean hasSpeedAccuracy(Location location) {
        return location.hasSpeedAccuracy();
    }

    public static boolean hasVerticalAccuracy(Location location) {
        return location.hasVerticalAccuracy();
    }

    /**
     * Its get caches the first non-null result of the factory, so later calls reuse that value
     * without asking again.
     */
    public static final LazyDiskCache gainmapWorkaroundFlag = new LazyDiskCache(new ExtractorFactoryAdapter((byte) 3));

    /**
     * Only on API level 34 (UPSIDE_DOWN_CAKE), copies a 1x1 ALPHA_8 bitmap to the config from
     * MultiModeAdapter.hardwareConfig(); a null copy means the workaround is needed. On every
     * other level the result is false.
     */
    public static Boolean calculateNeedsGainmapWorkaround() {

        boolean needsWorkaround = false;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Bitmap alpha8 = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

            Bitmap hw = alpha8.copy(MultiModeAdapter.hardwareConfig(), false);

            // The source is recycled right after the copy, and the copy is recycled after logging,
            // since only whether it is null matters.
            alpha8.recycle();

            if (hw == null) needsWorkaround = true;

            if (Log.isLoggable("GainmapWorkaroundCalc", Log.VERBOSE)) {
                Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=" + needsWorkaround);
            }

            if (hw != null) {
                hw.recycle();
            }
        }

        return needsWorkaround;
    }

    public static boolean needsGainmapWorkaround(BitmapFactory.Options options) {

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return false;
        }

        // The cached flag is consulted only on API level 34 and only for decodes into the hardware
        // config. The cast below requires the cached value to be a Boolean.
        if (options.inPreferredConfig != MultiModeAdapter.hardwareConfig()) {
            return false;
        }

        Boolean flag = (Boolean) gainmapWorkaroundFlag.get();

        return flag.booleanValue();
    }

    public static void dispatchPointerCaptureChanged(Window.Callback callback, boolean hasCapture) {

        callback.onPointerCaptureChanged(hasCapture);
    }

    /**
     * For example, flags 5 with a null permission takes the first branch and passes no flags.
     * Flags 5 with a permission given passes 5 masked by RECEIVER_VISIBLE_TO_INSTANT_APPS.
     */
    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, int flags) {

        // When flag 4 is set and no permission is given, the permission from
        // ColorResources.receiverPermission is used and no flags are passed. Otherwise only the
        // instant-app visibility flag is passed on.
        return ((flags & 4) != 0 && broadcastPermission == null) ? context.registerReceiver(receiver, filter, ColorResources.receiverPermission(context), null) : context.registerReceiver(receiver, filter, broadcastPermission, null, flags & Context.RECEIVER_VISIBLE_TO_INSTANT_APPS);
    }

    public static Intent registerReceiverUnexported(Context context, BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, int flags) {

        // Unlike registerReceiverCompat, the flags are passed on unmasked.
        return context.registerReceiver(receiver, filter, broadcastPermission, null, flags);
    }

    public static void setAllowDataType(RemoteInput.Builder builder, String mimeType) {

        // Passing true lets the remote input accept data of the given MIME type.
        builder.setAllowDataType(mimeType, true);
    }

    public static void setMenuItemAlphabeticShortcut(MenuItem item, char alphaChar, int alphaModifiers) {
        item.setAlphabeticShortcut(alphaChar, alphaModifiers);
    }

    /**
     * Enables uniform auto-sizing with a granularity of one pixel.
     */
    public static void setAutoSizeUniform(TextView textView, int autoSizeMinTextSizeInPx, int autoSizeMaxTextSizeInPx) {
        // The final argument 0 is TypedValue.COMPLEX_UNIT_PX, so the min and max sizes are read as
        // pixels.
        textView.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSizeInPx, autoSizeMaxTextSizeInPx, 1, 0);
    }

    public static void setBadgeIconType(Notification.Builder builder, int badgeIcon) {
        builder.setBadgeIconType(badgeIcon);
    }

    public static void setColorized(Notification.Builder builder, boolean colorize) {
        builder.setColorized(colorize);
    }
}
