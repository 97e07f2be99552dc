package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;

/** The update screen sends the user to the store, or, with no update needed, only lets them close it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppActivityTest {

    @Test
    public void updateOpensTheStorePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateAppActivity.class);
        UpdateAppActivity activity = Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();

        activity.findViewById(R.id.update_app_update_view).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=mobi.skred.app", store.getDataString());
    }

    @Test
    public void withoutNeededUpdateOnlyCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateAppActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.NeedsUpdate", false);
        UpdateAppActivity activity = Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();

        assertEquals("Alpha test", ((TextView) activity.findViewById(R.id.update_app_title_view)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.update_app_update_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.update_app_later_view).getVisibility());
        activity.findViewById(R.id.update_app_close_action_view).performClick();
        assertTrue(activity.isFinishing());
    }
}
