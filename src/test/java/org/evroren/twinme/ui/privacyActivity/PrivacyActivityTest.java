/*
 * Turns the lock screen on from the privacy screen, then tells the application that its interface
 * was hidden, then builds a new screen that must start LockScreenActivity. Tapping the lock screen
 * finishes it and clears the application's screenLocked flag.
 */
package org.evroren.twinme.ui.privacyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.settingsActivity.SettingsAdvancedActivity;

/** The privacy settings: with the lock screen on, the screens shown after the application was left open the lock screen, which unlocks them. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class PrivacyActivityTest {

    @Test
    public void locksTheScreensOnceLeft() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Finger.tap(privacy.findViewById(R.id.privacy_activity_lock_screen_view));

        TwinmeApplicationImpl application = (TwinmeApplicationImpl) RuntimeEnvironment.getApplication();
        // TRIM_MEMORY_UI_HIDDEN is the platform's signal that all of the app's interface went out
        // of view, as when the user leaves it.
        application.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        SettingsAdvancedActivity screen = Robolectric.buildActivity(SettingsAdvancedActivity.class).setup().get();
        // Gives the intent that the new screen started during its setup, or null if it started
        // none.
        Intent lock = shadowOf(screen).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());

        // Built from that same intent, so the lock screen receives its extras.
        LockScreenActivity lockScreen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        Finger.tap(lockScreen.findViewById(R.id.lock_screen_activity_layout));
        assertTrue(lockScreen.isFinishing());
        assertFalse(application.screenLocked);
    }
}
