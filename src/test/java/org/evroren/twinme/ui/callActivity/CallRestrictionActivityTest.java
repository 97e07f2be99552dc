/*
 * Tests CallRestrictionActivity's three exits, and each one finishes the activity. The settings
 * button also starts the battery optimisation settings screen. The do-not-show link also turns
 * AppSettings.callRestrictionWarning off. Each test builds a fresh activity on a phone-sized
 * screen.
 */
package org.evroren.twinme.ui.callActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import unnamed.AppSettings;

/**
 * The call restriction popup: its settings button opens the battery optimisation settings, its
 * "do not show" link turns the warning off; both close the popup.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRestrictionActivityTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void opensTheBatterySettings() {
        CallRestrictionActivity activity = Robolectric.buildActivity(CallRestrictionActivity.class).setup().get();
        // On a phone the settings button lies in the panel under its picture, on the screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View panel = activity.findViewById(R.id.call_restriction_activity_content_view);
        View image = activity.findViewById(R.id.call_restriction_activity_image);
        View settings = activity.findViewById(R.id.call_restriction_activity_settings_view);
        // Each array receives the view's on-screen x at index 0 and y at index 1.
        int[] box = new int[2];
        int[] picture = new int[2];
        int[] button = new int[2];
        panel.getLocationOnScreen(box);
        image.getLocationOnScreen(picture);
        settings.getLocationOnScreen(button);
        // Heights above zero stop a view of no size from passing; the button must start at or
        // below the picture's bottom edge.
        assertTrue(image.getHeight() > 0 && settings.getHeight() > 0 && button[1] >= picture[1] + image.getHeight());
        // The button must lie inside the panel on its left and bottom sides, and the panel's
        // bottom must not pass the window's.
        assertTrue(button[0] >= box[0] && button[1] + settings.getHeight() <= box[1] + panel.getHeight());
        assertTrue(box[1] + panel.getHeight() <= activity.getWindow().getDecorView().getHeight());
        org.evroren.twinme.ui.Finger.tap(settings);
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void turnsTheWarningOff() {
        CallRestrictionActivity activity = Robolectric.buildActivity(CallRestrictionActivity.class).setup().get();
        // The warning starts enabled, so its change to disabled shows the link's effect.
        assertTrue(AppSettings.callRestrictionWarning.isEnabled());
        org.evroren.twinme.ui.Finger.tap(activity.findViewById(R.id.call_restriction_activity_do_not_show_view));
        assertFalse(AppSettings.callRestrictionWarning.isEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void closeClosesThePopup() {
        CallRestrictionActivity activity = Robolectric.buildActivity(CallRestrictionActivity.class).setup().get();
        org.evroren.twinme.ui.Finger.tap(activity.findViewById(R.id.call_restriction_activity_close_view));
        assertTrue(activity.isFinishing());
    }
}
