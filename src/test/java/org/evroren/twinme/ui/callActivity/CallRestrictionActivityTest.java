package org.evroren.twinme.ui.callActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    public void opensTheBatterySettings() {
        CallRestrictionActivity activity = Robolectric.buildActivity(CallRestrictionActivity.class).setup().get();
        activity.findViewById(R.id.call_restriction_activity_settings_view).performClick();
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turnsTheWarningOff() {
        CallRestrictionActivity activity = Robolectric.buildActivity(CallRestrictionActivity.class).setup().get();
        assertTrue(AppSettings.callRestrictionWarning.isEnabled());
        activity.findViewById(R.id.call_restriction_activity_do_not_show_view).performClick();
        assertFalse(AppSettings.callRestrictionWarning.isEnabled());
        assertTrue(activity.isFinishing());
    }
}
