package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;

/** The about screen names the application and its version; before the server tells of a version, it offers no news. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class AboutActivityTest {

    @Test
    public void showsTheVersion() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Messenger 26.1", ((TextView) activity.findViewById(R.id.about_activity_item_text_view)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.about_activity_whats_new_view).getVisibility());
    }
}
