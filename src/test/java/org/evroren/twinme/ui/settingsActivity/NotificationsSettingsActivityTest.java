/*
 * Drives the notification settings screen under Robolectric at a fixed 411x891 dp phone size. It
 * first checks that the list starts below the toolbar. It then taps the second row and inspects
 * the intent that the tap records. That intent must carry the system channel-settings action, and
 * its channel id extra must name a channel that the NotificationManager really holds.
 */
package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;

/** The notification settings: the messages row opens the system page of the channel that the messages are posted on. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class NotificationsSettingsActivityTest {

    @Test
    public void opensTheMessagesChannel() {
        NotificationsSettingsActivity activity = Robolectric.buildActivity(NotificationsSettingsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notifications_settings_activity_list_view);
        // The first row lies under the toolbar, not behind it.
        int[] row = new int[2];
        int[] bar = new int[2];
        // getLocationInWindow fills an [x, y] pair, so index 1 is the top edge; the toolbar's top
        // plus its height gives its bottom, which must not pass the first row's top.
        list.getChildAt(0).getLocationInWindow(row);
        activity.findViewById(R.id.notifications_settings_activity_tool_bar).getLocationInWindow(bar);
        assertTrue(bar[1] + activity.findViewById(R.id.notifications_settings_activity_tool_bar).getHeight() <= row[1]);
        // Row 1, not row 0, is the messages row; the click is only recorded by the shadow, so no
        // settings page is launched.
        Finger.tap(list.getChildAt(1));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, intent.getAction());
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel returns null for an unknown id, so this fails when the extra is
        // missing or names a channel that was never created.
        assertNotNull(notificationManager.getNotificationChannel(intent.getStringExtra(Settings.EXTRA_CHANNEL_ID)));
    }
}
