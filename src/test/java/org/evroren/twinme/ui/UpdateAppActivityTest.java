/*
 * Robolectric tests that build UpdateAppActivity from an explicit Intent, tap it with Finger and
 * check its layout, view visibility and the activity it starts. The second test sets the
 * NeedsUpdate extra to false on that Intent before building, so the activity receives it with its
 * launch intent.
 */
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

    /**
     * The qualifiers give a phone-sized screen of 411 by 891 dp, so the position checks below run
     * against phone dimensions.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void updateOpensTheStorePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateAppActivity.class);
        UpdateAppActivity activity = Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();
        // On a phone the title lies at the top, the update button under it and the later button under that, on the screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View title = activity.findViewById(R.id.update_app_title_view);
        View update = activity.findViewById(R.id.update_app_update_view);
        View later = activity.findViewById(R.id.update_app_later_view);
        // getTop and getBottom are positions within each view's parent. The height check keeps a
        // zero-height update button from passing the order test.
        assertTrue(update.getHeight() > 0 && update.getTop() >= title.getBottom() && later.getTop() >= update.getBottom());
        assertTrue(later.getHeight() > 0 && later.getBottom() <= ((View) later.getParent()).getHeight());

        Finger.tap(activity.findViewById(R.id.update_app_update_view));
        // getNextStartedActivity removes the recorded intent and returns null if the tap started
        // nothing, and then getAction would fail.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=mobi.skred.app", store.getDataString());
    }

    @Test
    public void withoutNeededUpdateOnlyCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateAppActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.NeedsUpdate", false);
        UpdateAppActivity activity = Robolectric.buildActivity(UpdateAppActivity.class, intent).setup().get();

        // The title is compared with a literal English string rather than a resource, so this
        // check holds only under the default locale.
        assertEquals("You are using a test version.", ((TextView) activity.findViewById(R.id.update_app_title_view)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.update_app_update_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.update_app_later_view).getVisibility());
        Finger.tap(activity.findViewById(R.id.update_app_close_action_view));
        // isFinishing turns true once finish is called. The test does not drive the activity on to
        // its destroy step.
        assertTrue(activity.isFinishing());
    }
}
