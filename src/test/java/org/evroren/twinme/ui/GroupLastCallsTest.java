package org.evroren.twinme.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.twinme.ui.groups.CreateGroupActivity;

import mobi.skred.app.R;

/**
 * The last calls of a group: its screen shows the group (its name, as BitmapDispatcher hands the
 * group to it) and, with no call made yet, says so once the calls are read (NotifyTask).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupLastCallsTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void theScreenShowsTheGroupAndNoCall() throws Exception {
        accounts.startWithProfile("Alice");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.create_group_activity_name_view)).setText("Friends");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(accounts.twinme).clearNextStartedActivities();
        create.findViewById(R.id.create_group_activity_save_view).performClick();
        Intent[] shown = new Intent[1];
        assertTrue(TwoAccounts.await(() -> shown[0] != null || (shown[0] = shadowOf(accounts.twinme).getNextStartedActivity()) != null));

        Intent intent = new Intent(accounts.twinme, LastCallsActivity.class)
                .putExtra("org.evroren.device.android.twinme.GroupId", shown[0].getStringExtra("org.evroren.device.android.twinme.GroupId"));
        LastCallsActivity calls = Robolectric.buildActivity(LastCallsActivity.class, intent).setup().get();
        View noCall = calls.findViewById(R.id.last_calls_activity_no_call_text_view);
        assertTrue(TwoAccounts.await(() -> "Friends".contentEquals(calls.getTitle()) && noCall.getVisibility() == View.VISIBLE));
    }
}
