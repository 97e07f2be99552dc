package org.evroren.twinme.ui.notificationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.webrtc.DataChannel;

import mobi.skred.app.R;
import org.evroren.evroren.core.notification.NotificationServiceImpl;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;
import unnamed.Contact;
import unnamed.GroupInvitationDescriptor;
import unnamed.DescriptorId;
import unnamed.InviteGroupIQ;
import unnamed.NotificationViewHolder;
import unnamed.ObjectDescriptor;
import unnamed.PushObjectIQ;

/**
 * What Bob sends to Alice is notified in the tray while their conversation is not shown; while it
 * is shown, no tray notification comes, and the notification screen lists it: a tap acknowledges
 * a row and opens its screen, a swipe deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NotificationActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    private static void assertShows(View row, String subtitle, int icon) {
        TextView subtitleView = row.findViewById(R.id.notifications_fragment_notification_item_subtitle_view);
        ImageView typeView = row.findViewById(R.id.notifications_fragment_notification_item_type_view);
        assertEquals(subtitle, subtitleView.getText().toString());
        assertEquals(icon, shadowOf(typeView.getDrawable()).getCreatedFromResId());
        assertTrue(subtitleView.getWidth() > 0 && typeView.getWidth() > 0 && typeView.getRight() <= subtitleView.getLeft());
    }

    @Test
    public void bobsMessagesAreNotifiedInTheTrayOrListedWhileTheirConversationShows() throws Exception {
        Contact bob = accounts.makeContacts();
        UUID bobId = bob.getPeerTwincodeOutbound().twincodeId;
        String from = bobId.toString();
        String to = bob.getTwincodeOutboundId().toString();
        accounts.bobPeers.openDataChannel(bob.getTwincodeOutboundId(), bobId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        NotificationManager tray = (NotificationManager) accounts.twinme.getSystemService(Context.NOTIFICATION_SERVICE);

        // No conversation shows: Bob's message comes as a notification with its text.
        ObjectDescriptor hello = new ObjectDescriptor(new DescriptorId(0, bobId, 1), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        hello.description = "Hello Alice";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(from, to, 21, 2, 22, hello));
        assertTrue(TwoAccounts.await(() -> shadowOf(tray).getAllNotifications().stream()
                .anyMatch(n -> "Hello Alice".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))));

        // Alice opens the conversation: while it shows, Bob's next message and his group
        // invitation put no notification at all in the tray.
        tray.cancelAll();
        Intent open = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", bob.getId().toString());
        ActivityController<ConversationActivity> shown = Robolectric.buildActivity(ConversationActivity.class, open).setup();
        assertTrue(TwoAccounts.await(() -> shown.get().items.size() == 1));
        ObjectDescriptor again = new ObjectDescriptor(new DescriptorId(0, bobId, 2), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        again.description = "Are you there?";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(from, to, 22, 2, 22, again));
        // His invitation comes later than his message, so that it is listed first.
        NotificationServiceImpl listed = (NotificationServiceImpl) accounts.engine.getNotificationService();
        assertTrue(TwoAccounts.await(() -> listed.entries.size() == 2));
        Thread.sleep(5);
        UUID group = UUID.randomUUID();
        long now = System.currentTimeMillis();
        GroupInvitationDescriptor invitation = new GroupInvitationDescriptor(new DescriptorId(0, bobId, 3), group, group, "Friends", null, now, now, 0);
        invitation.contactId = group;
        invitation.invitationId = group;
        invitation.replyTo = "Friends";
        TwoAccounts.bobSend(channel, InviteGroupIQ.SERIALIZER, new InviteGroupIQ(from, to, 23, 2, 22, invitation));
        assertTrue(TwoAccounts.await(() -> shown.get().items.size() == 3));
        assertTrue(TwoAccounts.await(() -> listed.entries.size() == 3));
        assertEquals(0, shadowOf(tray).getAllNotifications().size());
        shown.pause().stop().destroy();

        // The notification screen lists them with the message notified in the tray, the invitation
        // first; its tap acknowledges it and opens the invitation.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_activity_item_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 3));
        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.notifications_fragment_notification_item_title_view)).getText().toString());
        // Each row says what came, beside its type's icon: the invitation's group, the message's text.
        assertShows(row, "Friends", R.drawable.groups_icon);
        assertShows(list.getChildAt(1), "Are you there?", R.drawable.call_message_icon);
        assertEquals(activity.getString(R.string.notifications_view_title), TwoAccounts.words(activity, R.id.notification_activity_title_view));
        Finger.tap(row);
        Intent accept = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcceptGroupInvitationActivity.class.getName(), accept.getComponent().getClassName());
        assertEquals(invitation.id.toString(), accept.getStringExtra("org.evroren.device.android.twinme.InvitationId"));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.notifications_fragment_notification_item_acknowledged_view).getVisibility());

        // A row slid past a third of its width is deleted from the engine's record.
        NotificationViewHolder holder = (NotificationViewHolder) list.getChildViewHolder(list.getChildAt(0));
        holder.moveBy(list.getWidth());
        holder.finishSwipe();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        assertEquals(2, listed.entries.size());

        // Reset, once confirmed, deletes the rest; Back leaves the screen.
        Finger.tap(activity.findViewById(R.id.notification_activity_reset_clickable_view));
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, activity.getString(R.string.application_ok), View.FIND_VIEWS_WITH_TEXT);
        Finger.tap(ok.get(0));
        assertTrue(TwoAccounts.await(() -> listed.entries.isEmpty() && list.getChildCount() == 0));
        Finger.tap(activity.findViewById(R.id.notification_activity_back_clickable_view));
        assertTrue(activity.isFinishing());
    }
}
