package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import mobi.skred.app.R;

/** The navigation menu's help and about rows open their pages in the web view screen; Back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NavigationActivityTest {

    /** The menu's row that shows the word, as the list lays it out. */
    private static View row(ListView menu, String word) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (word.equals(((TextView) row.findViewById(R.id.navigation_activity_child_level2)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + word);
    }

    /** A finger taps the row; the list opens it once its pressed state has shown. */
    private static void tap(View row) {
        Finger.tap(row);
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    @Test
    public void helpAndAboutRowsOpenTheirPages() {
        // The screen is shown in front, with the window's focus, as the system shows it.
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().windowFocusChanged(true).get();
        ListView menu = activity.findViewById(R.id.list_menu_view);
        assertEquals("Menu", TwoAccounts.words(activity, R.id.navigation_activity_title_view));
        assertEquals("Back", TwoAccounts.words(activity, R.id.navigation_activity_back_text_view));

        tap(row(menu, "Help"));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://app.example/help", help.getStringExtra("org.evroren.device.android.evroren.Url"));

        tap(row(menu, "About the app"));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("https://app.example/about", about.getStringExtra("org.evroren.device.android.evroren.Url"));

        Finger.tap(activity.findViewById(R.id.navigation_activity_back_clickable_view));
        assertTrue(activity.isFinishing());
    }
}
