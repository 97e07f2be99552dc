package org.evroren.twinme.ui.externalCallActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;
import org.evroren.evroren.EvrorenImpl;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import unnamed.CallReceiver;
import unnamed.OnboardingPage;
import unnamed.Priority;
import unnamed.RepositoryService;

/**
 * The external calls screen (no caller of the program names it: it opens without extras) shows its
 * empty state while the user has no call receiver, and its add button leads to the onboarding
 * without its first part, which the empty state already shows. A call receiver kept in the
 * repository is listed by its name, and its row opens it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class ExternalCallsActivityTest {

    private EvrorenImpl engine;

    /** The engine stops, and its handler, which ends the process, is not left to the tests that follow. */
    @After
    public void stopEngine() {
        Thread.setDefaultUncaughtExceptionHandler(null);
        if (engine != null) {
            engine.shutdown();
        }
    }

    @Test
    public void emptyListLeadsToTheOnboarding() {
        ExternalCallsActivity activity = Robolectric.buildActivity(ExternalCallsActivity.class).setup().get();
        TextView emptyText = activity.findViewById(R.id.external_calls_activity_empty_view_text);
        assertEquals(View.VISIBLE, emptyText.getVisibility());
        assertEquals(new OnboardingPage(activity, OnboardingPage.Part.PART_ONE, true).getMessage(), emptyText.getText().toString());

        org.evroren.twinme.ui.Finger.tap(activity.findViewById(R.id.external_calls_activity_add_view));

        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OnboardingExternalCallActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("org.evroren.device.android.twinme.ShowFirstPartOnboarding", true));
    }

    @Test
    public void listShowsAKeptCallReceiver() {
        TwinmeApplicationImpl application = TwinmeApplicationImpl.getInstance(RuntimeEnvironment.getApplication());
        // The engine service that the application started comes up.
        engine = Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1).get();
        RepositoryService repository = application.m().evroren.repositoryService;
        // The core doesn't configure its services yet: the repository takes its own configuration,
        // then the engine's connection comes up.
        repository.configure(repository.configuration);
        application.m().evroren.connect();
        CallReceiver[] kept = new CallReceiver[1];
        repository.createRepository(Priority.DESCRIPTOR,
                entry -> ((CallReceiver) entry).name = "Front door", (errorCode, entry) -> kept[0] = (CallReceiver) entry);

        ExternalCallsActivity activity = Robolectric.buildActivity(ExternalCallsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.external_calls_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.external_calls_activity_empty_view_text).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(2);
        assertEquals("Front door", ((TextView) row.findViewById(R.id.external_calls_activity_item_name_view)).getText().toString());

        org.evroren.twinme.ui.Finger.tap(row);
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowExternalCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(kept[0].getId().toString(), started.getStringExtra("org.evroren.device.android.twinme.CallReceiverId"));
    }
}
