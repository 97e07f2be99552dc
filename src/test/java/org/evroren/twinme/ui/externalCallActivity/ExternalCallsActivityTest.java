package org.evroren.twinme.ui.externalCallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;

/**
 * The external calls screen (no caller of the program names it: it opens without extras) shows its
 * empty state while the user has no call receiver, and its add button leads to the onboarding
 * without its first part, which the empty state already shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalCallsActivityTest {

    @Test
    public void emptyListLeadsToTheOnboarding() {
        ExternalCallsActivity activity = Robolectric.buildActivity(ExternalCallsActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.external_calls_activity_empty_view_text).getVisibility());

        activity.findViewById(R.id.external_calls_activity_add_view).performClick();

        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnboardingExternalCallActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("org.evroren.device.android.twinme.ShowFirstPartOnboarding", true));
    }
}
