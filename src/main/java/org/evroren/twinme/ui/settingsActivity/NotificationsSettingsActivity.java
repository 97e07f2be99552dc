/*
 * Shows the app's notification settings as a vertical list supplied by CapabilitiesAdapter and
 * acts when a row is clicked, branching on the row's kind. Kinds 6 and 7 open the system
 * notification screen for the whole app or for one message channel. If the system cannot resolve
 * either intent, both fall back to the app's details page. Kind 5 lays a confirmation view over
 * the root layout and retints the bars. Value changes from rows are ignored.
 */
package org.evroren.twinme.ui.settingsActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mobi.skred.app.R;
import unnamed.TwinmeActivity;
import unnamed.SettingItemListener;
import unnamed.Theme;
import unnamed.ActionDispatcher;
import unnamed.CapabilitiesAdapter;
import unnamed.ChildView;
import unnamed.ColorUtils;
import unnamed.SettingItem;

public class NotificationsSettingsActivity extends TwinmeActivity implements SettingItemListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notifications_settings_activity);
        resetStatusBar();
        setToolBar(R.id.notifications_settings_activity_tool_bar);
        setBackEnabled(true);
        setHomeEnabled(true);

        setStatusBarColor(Theme.BACKGROUND_COLOR);
        setTitle(getString(R.string.settings_view_system_notifications_title));
        setupContent(R.id.notifications_settings_activity_layout, R.id.notifications_settings_activity_tool_bar,
                R.id.notifications_settings_activity_list_view, Theme.TOOLBAR_COLOR, false);

        RecyclerView recyclerView = findViewById(R.id.notifications_settings_activity_list_view);

        // Vertical and not reversed, so the first item sits at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new CapabilitiesAdapter(this));
        // With no item animator, rows redraw in place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setBackgroundColor(Theme.BACKGROUND_COLOR);

        // progressBar is not declared here, so it is a field inherited from the activity's
        // superclass chain.
        progressBar = findViewById(R.id.notifications_settings_activity_progress_bar);
    }

    @Override
    public final void onItemChanged(SettingItem item) {
    }

    @Override
    public final void onItemClicked(SettingItem item) {
        // Kinds other than 5, 6 and 7 match no case and the click does nothing.
        switch (item.kind) {
            // System notification settings of the application
            case 6:
                try {
                    Intent intent = new Intent();

                    // From API 26 the public action and package extra are used. Below that, the
                    // same action is set as a literal string, with the package name and uid passed
                    // under plain string keys.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    } else {
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("app_package", getPackageName());
                        intent.putExtra("app_uid", getApplicationInfo().uid);
                    }
                    // The null second argument means no launch options bundle is passed.
                    startActivity(intent, null);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    // Reached when no activity handles the intent. The details page is addressed
                    // by a URI such as "package:" followed by the app's package name. This second
                    // start has no catch of its own.
                    Intent intent = new Intent();

                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
                break;

            // Notification channel settings for messages
            case 7:
                try {
                    Intent intent = new Intent();

                    // FLAG_ACTIVITY_NEW_TASK is added only on API 28 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // Below API 26 the intent keeps no action or extras, so it normally resolves
                    // to no activity and the catch opens the details page instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                        // The channel is picked by this fixed id string, so the id must equal the
                        // one the channel carries in this package.
                        intent.putExtra(Settings.EXTRA_CHANNEL_ID, "notification-10-messages");
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                    }
                    startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    Intent intent = new Intent();

                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
                break;

            // Confirmation before resetting the preferences
            case 5:
                ViewGroup layout = findViewById(R.id.notifications_settings_activity_layout);

                // The confirmation view is built in code and only appears once it is added to the
                // root layout below.
                ChildView childView = new ChildView(this);
                childView.setTitle(getString(R.string.settings_view_reset_preferences_title));
                childView.setMessage(getString(R.string.settings_view_reset_preferences_message));
                childView.setImage(null);
                childView.setConfirmTitle(getString(R.string.application_ok));
                // The dispatcher is given the activity, the view and its parent layout, plus a
                // byte code of 1.
                childView.setObserver(new ActionDispatcher(this, childView, layout, (byte) 1));

                layout.addView(childView);
                childView.show();

                // While the overlay is shown, the bars take a colour blended from the toolbar and
                // accent colours, with the theme's status colour.
                setBarColors(ColorUtils.compositeOver(Theme.TOOLBAR_COLOR, Theme.ACCENT_COLOR), Theme.STATUS_COLOR);
                break;
        }
    }
}
