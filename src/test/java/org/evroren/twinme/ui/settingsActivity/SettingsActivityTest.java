/*
 * Builds the settings screen, reads its title through TwoAccounts.words, and checks that a tap on
 * the back view finishes the activity.
 */
package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;

/** The settings screen names itself above its list, and its Back closes it. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class SettingsActivityTest {

    @Test
    public void itsBackClosesIt() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("Settings", TwoAccounts.words(activity, R.id.settings_activity_title_view));
        // isFinishing becomes true as soon as finish() is called, so the check needs no further
        // lifecycle steps.
        Finger.tap(activity.findViewById(R.id.settings_activity_back_clickable_view));
        assertTrue(activity.isFinishing());
    }
}
