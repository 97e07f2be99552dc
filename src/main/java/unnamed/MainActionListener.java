/*
 * Click handler whose action byte picks one of four behaviors on a ConnectionState fragment.
 * Action 0 opens contact invitation for the current profile, or profile creation when there is
 * none. Action 1 opens the account-migration scanner in code mode, and action 2 refreshes the
 * fragment. Any other value opens the first settings screen whose notification or background check
 * fails. Actions 0, 1 and the default start nothing unless the fragment is added and has its
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.accountMigrationActivity.AccountMigrationScannerActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.AddProfileActivity;

public final class MainActionListener implements View.OnClickListener {
    public final byte action;
    public final ConnectionState fragment;

    public MainActionListener(ConnectionState connectionState, byte action) {
        this.action = action;
        this.fragment = connectionState;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent;
        ConnectionState connectionState = this.fragment;
        switch (this.action) {
            case 0:
                // Fragment.startActivity and getContext need the fragment attached, so an
                // unattached fragment ignores the click.
                if (connectionState.isAdded()) {
                    MainActivity activity = connectionState.activity;
                    if (activity != null) {
                        Profile currentProfile = activity.profile;
                        if (currentProfile != null) {
                            intent = new Intent(connectionState.getContext(), AddContactActivity.class);
                            intent.putExtra("org.evroren.device.android.twinme.ProfileId", currentProfile.id.toString());
                            // The profile id goes across as a string, together with the INVITE
                            // invitation mode.
                            intent.putExtra("org.evroren.device.android.twinme.InvitationMode", InvitationKind.INVITE);
                        } else {
                            // With no profile yet, profile creation starts flagged as the first
                            // profile and as reached from the contact flow.
                            intent = new Intent(connectionState.getContext(), AddProfileActivity.class);
                            intent.putExtra("org.evroren.device.android.twinme.FirstProfile", true);
                            intent.putExtra("org.evroren.device.android.twinme.FromContact", true);
                        }
                        connectionState.startActivity(intent);
                    }
                }
                return;
            case 1:
                if (connectionState.isAdded() && connectionState.activity != null) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("org.evroren.device.android.twinme.MigrationScannerMode", ScanType.CODE);
                    intent2.setClass(connectionState.activity, AccountMigrationScannerActivity.class);
                    connectionState.startActivity(intent2);
                    return;
                }
                return;
            case 2:
                connectionState.refresh();
                return;
            default:
                if (connectionState.isAdded() && connectionState.activity != null) {
                    DeviceStateChecker deviceStateChecker = new DeviceStateChecker(connectionState.activity);
                    int sdkVersion = Build.VERSION.SDK_INT;
                    // From API 33, notifications need the POST_NOTIFICATIONS permission checked
                    // here; older versions count as granted and skip to the next check.
                    boolean checkPermissions = sdkVersion >= 33 ? connectionState.activity.checkPermissions(new PermissionType[]{PermissionType.POST_NOTIFICATIONS}, false) : true;
                    if (sdkVersion >= 33 && !checkPermissions) {
                        // A second check passing true decides the outcome: a true result leaves
                        // intent null so nothing opens, and a false result opens the app's
                        // notification settings.
                        if (connectionState.activity.checkPermissions(new PermissionType[]{PermissionType.POST_NOTIFICATIONS}, true)) {
                            intent = null;
                        } else {
                            intent = new Intent();
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", connectionState.activity.getPackageName());
                        }
                    } else if (!new NotificationChecker(connectionState.activity).areNotificationsEnabled()) {
                        intent = new Intent();
                        // From API 26 the package goes in the standard extra; older versions pass
                        // the package name and uid as separate extras.
                        if (sdkVersion >= 26) {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", connectionState.activity.getPackageName());
                        } else {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", connectionState.activity.getPackageName());
                            intent.putExtra("app_uid", connectionState.activity.getApplicationInfo().uid);
                        }
                    } else if (sdkVersion >= 24 && deviceStateChecker.isDataSaverEnabled()) {
                        intent = new Intent("android.settings.IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS");
                        intent.setData(Uri.parse("package:mobi.skred.app"));
                    } else if (sdkVersion >= 28 && deviceStateChecker.isBackgroundRestricted()) {
                        intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:mobi.skred.app"));
                    } else if (!deviceStateChecker.isIgnoringBatteryOptimizations()) {
                        intent = new Intent();
                        intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                    } else {
                        // Every check passed, so no settings screen is needed.
                        intent = null;
                    }
                    if (intent != null) {
                        connectionState.startActivity(intent);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
