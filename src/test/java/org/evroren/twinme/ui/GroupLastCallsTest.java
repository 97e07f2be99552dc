package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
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

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.externalCallActivity.ExternalCallLinkTest;
import org.evroren.twinme.ui.groups.CreateGroupActivity;

import mobi.skred.app.R;

/**
 * The last calls of a group: its screen shows the group (its name, as BitmapDispatcher hands the
 * group to it) and, with no call made yet, says so once the calls are read (NotifyTask).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class GroupLastCallsTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** Alice makes the group Friends on its creation screen; gives the group's id as its screen is opened with. */
    private String createGroup() throws Exception {
        accounts.startWithProfile("Alice");
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.create_group_activity_name_view)).setText("Friends");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(accounts.twinme).clearNextStartedActivities();
        Finger.tap(create.findViewById(R.id.create_group_activity_save_view));
        Intent[] shown = new Intent[1];
        assertTrue(TwoAccounts.await(() -> shown[0] != null || (shown[0] = shadowOf(accounts.twinme).getNextStartedActivity()) != null));
        return shown[0].getStringExtra("org.evroren.device.android.twinme.GroupId");
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theScreenShowsTheGroupAndNoCall() throws Exception {
        String groupId = createGroup();
        Intent intent = new Intent(accounts.twinme, LastCallsActivity.class).putExtra("org.evroren.device.android.twinme.GroupId", groupId);
        LastCallsActivity calls = Robolectric.buildActivity(LastCallsActivity.class, intent).setup().get();
        View noCall = calls.findViewById(R.id.last_calls_activity_no_call_text_view);
        assertTrue(TwoAccounts.await(() -> "Friends".contentEquals(calls.getTitle()) && noCall.getVisibility() == View.VISIBLE));
        // On a phone the toolbar lies above the empty list's title and text, one under the other.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ExternalCallLinkTest.oneUnderAnother(calls.findViewById(R.id.last_calls_activity_tool_bar), calls.findViewById(R.id.last_calls_activity_no_call_title_view), noCall);
    }

    @Test
    public void aGroupCallNeedsThePurchase() throws Exception {
        String groupId = createGroup();
        Intent open = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.GroupId", groupId);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().visible().get();
        assertTrue(TwoAccounts.await(() -> chat.findViewById(R.id.audio_call_action) != null));

        // Unpaid (the billing stand-in's answer), the group's call is refused with the alert.
        shadowOf(accounts.twinme).clearNextStartedActivities();
        Finger.tap(chat.findViewById(R.id.audio_call_action));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(accounts.twinme).getNextStartedActivity());
        // Its button closes the alert.
        android.view.ViewGroup layout = chat.findViewById(R.id.conversation_activity_layout);
        Finger.tap(((unnamed.ActionFrameView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);

        // A subscriber's tap opens the call screen for the group.
        accounts.twinme.getSharedPreferences("InAppSubscriptionActivity", Context.MODE_PRIVATE).edit().putBoolean("subscribed", true).apply();
        Finger.tap(chat.findViewById(R.id.audio_call_action));
        Intent call = shadowOf(accounts.twinme).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(groupId, call.getStringExtra("org.evroren.device.android.twinme.GroupId"));
    }
}
