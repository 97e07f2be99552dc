package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;

/** The navigation menu's help and about rows open their pages in the web view screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    @Test
    public void helpAndAboutRowsOpenTheirPages() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        ListView menu = activity.findViewById(R.id.list_menu_view);

        // Rows 3 and 5 of the menu: help, then about.
        menu.performItemClick(null, 3, 3);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://app.example/help", help.getStringExtra("org.evroren.device.android.evroren.Url"));

        menu.performItemClick(null, 5, 5);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://app.example/about", about.getStringExtra("org.evroren.device.android.evroren.Url"));
    }
}
