/*
 * Click handler for the quality-of-service screen. Action 0 forwards to the activity's primary
 * click, and any other action opens the first settings page that matches a problem found on the
 * device. The checks run in a fixed order: notification permission, notifications enabled, data
 * saver, background restriction, then battery optimization. At most one intent is started per
 * click.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import org.evroren.twinme.ui.settingsActivity.QualityOfServiceActivity;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * 0 selects the primary click; every other value runs the settings checks.
     */
    public final byte action;
    public final QualityOfServiceActivity activity;

    public SettingsClickListener(QualityOfServiceActivity qosActivity, byte action) {
        this.action = action;
        this.activity = qosActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent bgIntent;
        boolean postNotifications;
        switch (this.action) {
            case 0:
                int requestCode = QualityOfServiceActivity.REQUEST_CODE;
                this.activity.onPrimaryClick();
                return;
            default:
                QualityOfServiceActivity qosActivity = this.activity;
                DeviceStateChecker dsc = new DeviceStateChecker(qosActivity);
                int sdkInt = Build.VERSION.SDK_INT;
                PermissionType pt = PermissionType.POST_NOTIFICATIONS;

                if (sdkInt >= 33) {
                    boolean PostNotificationsPermissionGranted = qosActivity.checkPermissions(new PermissionType[]{pt}, false);
                    postNotifications = PostNotificationsPermissionGranted;
                } else {
                    postNotifications = true; // no permission needed
                }

                if (sdkInt >= 33 && !postNotifications) {
                    // When this second check returns true nothing is launched; otherwise the app's
                    // notification settings page is opened.
                    boolean shouldOpenDialog = qosActivity.checkPermissions(new PermissionType[]{pt}, true);
                    if (shouldOpenDialog) {
                        bgIntent = null;
                    } else {
                        bgIntent = new Intent();
                        bgIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        bgIntent.putExtra("android.provider.extra.APP_PACKAGE", qosActivity.getPackageName());
                    }
                } else if (!new NotificationChecker(qosActivity).areNotificationsEnabled()) {
                    bgIntent = new Intent();
                    // From API 26 on, the package goes in the standard EXTRA_APP_PACKAGE key.
                    if (sdkInt >= 26) {
                        bgIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        bgIntent.putExtra("android.provider.extra.APP_PACKAGE", qosActivity.getPackageName());
                    } else {
                        // Before Android O the package and uid are passed as plain extras.
                        bgIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        bgIntent.putExtra("app_package", qosActivity.getPackageName());
                        bgIntent.putExtra("app_uid", qosActivity.getApplicationInfo().uid);
                    }
                } else if (sdkInt >= 24 && dsc.isDataSaverEnabled()) {
                    bgIntent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
                    bgIntent.setData(Uri.parse("package:example.chat.app"));
                } else if (sdkInt >= 28 && dsc.isBackgroundRestricted()) {
                    bgIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    bgIntent.setData(Uri.parse("package:example.chat.app"));
                } else if (!dsc.isIgnoringBatteryOptimizations()) {
                    bgIntent = new Intent();
                    bgIntent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                } else {
                    bgIntent = null;
                }
                // A null intent means either the second permission check returned true or every
                // check passed, so nothing is started.
                if (bgIntent != null) {
                    qosActivity.startActivity(bgIntent);
                    return;
                }
                return;
        }
    }
}
