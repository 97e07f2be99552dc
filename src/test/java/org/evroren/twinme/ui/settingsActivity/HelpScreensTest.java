/*
 * Builds the help list, the quality of service page and the diagnostics screen one at a time. Taps
 * go through Finger, and the resulting navigation is read as the next intent the Robolectric
 * shadow recorded.
 */
package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;

/** The help topics, the quality of service page and the diagnostics: each opens what it names or shows what it finds. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /**
     * Only this test fixes a screen size, so that the rows are laid out with real heights for the
     * geometry check.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void helpTopicsOpenTheirPages() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.help_activity_list_view);
        // The first topic is the FAQ, the seventh the quality of service.
        assertEquals(help.getString(R.string.navigation_view_faq), ((TextView) list.getChildAt(0).findViewById(R.id.settings_activity_item_section_title_view)).getText().toString());
        // The topic's title lies inside its row's card, the second row under the first.
        View title = list.getChildAt(0).findViewById(R.id.settings_activity_item_section_title_view);
        // The title has a height, its bottom sits within the first row's container, and the second
        // row starts no higher than the first row ends.
        assertTrue(title.getHeight() > 0 && title.getBottom() <= list.getChildAt(0).findViewById(R.id.settings_activity_item_section_container_view).getHeight() && list.getChildAt(1).getTop() >= list.getChildAt(0).getBottom());
        Finger.tap(list.getChildAt(0));
        assertEquals(FAQActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        // Index 6 is the seventh topic.
        Finger.tap(list.getChildAt(6));
        assertEquals(QualityOfServiceActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qualityOfServiceOpensTheSettingsToChange() {
        QualityOfServiceActivity activity = Robolectric.buildActivity(QualityOfServiceActivity.class).setup().get();
        Finger.tap(activity.findViewById(R.id.quality_of_service_activity_settings_view));
        // The intent carries the platform's app notification settings action, with this package
        // name as the APP_PACKAGE extra.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Notifications come first: the application may not post any yet.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        // The close control finishes the activity.
        Finger.tap(activity.findViewById(R.id.quality_of_service_activity_close_view));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void diagnosticsShowTheNetwork() {
        DiagnosticsActivity activity = Robolectric.buildActivity(DiagnosticsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.diagnostics_activity_list_view);
        // Row index 1 holds the connection state, expected as the connected label, one space, and
        // the cellular network label.
        TextView connection = list.getChildAt(1).findViewById(R.id.settings_activity_item_section_title_view);
        assertEquals(activity.getString(R.string.application_connected) + " " + activity.getString(R.string.diagnostics_view_cellular_network), connection.getText().toString());
    }
}
