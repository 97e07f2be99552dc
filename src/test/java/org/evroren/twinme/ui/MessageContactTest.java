/*
 * Tests text messages in both directions between the application's account and a second account
 * run by the TwoAccounts rule, over a WebRTC data channel. The rule's Bob-side members carry the
 * exchange: bobIncoming yields the id of each peer connection Alice's side opens, bobPeers
 * accepts, opens and terminates, bobChannels queues the channels given to bobChannel, and
 * bobNextPacket yields the next packet Bob received. A sending test must poll bobIncoming and
 * accept the data channel before any packet can be read. A receiving test opens the channel from
 * Bob's side and waits until it is OPEN before it pushes. Packets are decoded with the
 * PushObjectIQ and OnPushObjectIQ serializers.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.DataChannel;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.spaces.MessageSettingsSpaceActivity;
import org.evroren.twinme.ui.spaces.SettingsSpaceActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;
import org.evroren.twinme.ui.spaces.SpacesTest;
import org.evroren.twinme.utils.SwitchView;

import c.a.a.m;
import c.a.a.n;
import c.a.a.q.d;
import mobi.skred.app.R;
import unnamed.CacheEntry;
import unnamed.Contact;
import unnamed.ConversationEvent;
import unnamed.DescriptorId;
import unnamed.EventListenerAdapter;
import unnamed.PeerMessageItem;
import unnamed.ObjectDescriptor;
import unnamed.OnPushObjectIQ;
import unnamed.PushObjectIQ;
import unnamed.SendMessageTask;
import unnamed.TerminateReason;

/**
 * Messages between contacts, the application (Alice) and Bob on another account over his own
 * connection: a message goes as the conversation's push-object packet over the data channel of a
 * peer connection between them, which the sender opens and the receiver accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageContactTest {

    /**
     * As a JUnit rule, a fresh pair of accounts wraps each test, so no connection or message
     * carries over between tests.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** Alice's conversation with her contact, as her conversation screen loads it. */
    private ConversationEvent loadConversation(Contact contact) {
        // This conversation object is the one later passed to SendMessageTask and pushMessage, so
        // both sends belong to the same conversation.
        return accounts.twinme.core.conversationService.getConversation(contact);
    }

    @Test
    public void theApplicationSendsAMessageToAContact() throws Exception {
        // makeContacts pairs the two accounts and returns Alice's contact for Bob.
        Contact contact = accounts.makeContacts();
        ConversationEvent conversation = loadConversation(contact);

        // She sends a message as her conversation screen's service does: her conversation opens a
        // peer connection to Bob with a data channel.
        accounts.twinme.twinmeContext.executor.execute(new SendMessageTask(accounts.twinme.twinmeContext, 1, conversation, null, "Hello Bob", true, 0));
        // poll waits up to 30 s and returns null on timeout, which is why the id is asserted
        // before it is used.
        UUID peerConnectionId = accounts.bobIncoming.poll(30, TimeUnit.SECONDS);
        assertNotNull(peerConnectionId);
        // Bob accepts the data channel on that connection, and bobChannel queues the channel into
        // bobChannels for the reply below.
        accounts.bobPeers.acceptDataChannel(peerConnectionId, accounts::bobChannel);

        // The push-object packet reaches Bob's channel and reads back as her message.
        PushObjectIQ iq = (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        assertEquals("push-object", iq.action);
        assertEquals("Hello Bob", iq.objectDescriptor.description);

        // Bob answers that he received it: her message is marked received and her next one goes.
        long receiveDate = System.currentTimeMillis();
        // The acknowledgement echoes the received packet's to, from, id and requestId, so Alice
        // matches it to her message. receiveDate is kept to compare with the store.
        TwoAccounts.bobSend(accounts.bobChannels.poll(), OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(iq.to, iq.from, iq.id, iq.requestId, 2, 22, receiveDate));
        // The second message goes on the connection already open, so Bob reads it with no new
        // accept.
        accounts.twinme.core.conversationService.pushMessage(2, conversation, null, "How are you?", true, 0);
        assertEquals("How are you?", ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket())).objectDescriptor.description);
        // The answer is kept in the background: its date is in the store soon after.
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.conversationService.store.findById(iq.objectDescriptor.id).receiveDate == receiveDate));
    }

    @Test
    public void aMessageNotAnsweredGoesAgainOnTheNextConnection() throws Exception {
        Contact contact = accounts.makeContacts();
        ConversationEvent conversation = loadConversation(contact);
        // pushMessage is called directly here, not through a task, and the first packet is read as
        // in the test above.
        accounts.twinme.core.conversationService.pushMessage(1, conversation, null, "Hello Bob", true, 0);
        UUID peerConnectionId = accounts.bobIncoming.poll(30, TimeUnit.SECONDS);
        accounts.bobPeers.acceptDataChannel(peerConnectionId, accounts::bobChannel);
        assertEquals("Hello Bob", ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket())).objectDescriptor.description);

        // Bob ends the connection before he answers: Alice's conversation connects again and sends it again.
        accounts.bobPeers.terminate(peerConnectionId, TerminateReason.SUCCESS);
        // A second connection id must come, and the same text on it shows the unanswered message
        // was kept and sent again.
        peerConnectionId = accounts.bobIncoming.poll(30, TimeUnit.SECONDS);
        assertNotNull(peerConnectionId);
        accounts.bobPeers.acceptDataChannel(peerConnectionId, accounts::bobChannel);
        assertEquals("Hello Bob", ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket())).objectDescriptor.description);
    }

    @Test
    public void aContactSendsAMessageToTheApplication() throws Exception {
        Contact contact = accounts.makeContacts();
        // The conversation is loaded before Bob opens his channel, so the conversation service has
        // it to accept the channel.
        loadConversation(contact);
        LinkedBlockingQueue<CacheEntry> received = new LinkedBlockingQueue<>();
        // The observer is registered before Bob sends, so the onPopDescriptor for his message
        // cannot be missed.
        accounts.twinme.core.conversationService.addObserver(new EventListenerAdapter() {
            @Override
            public void onPopDescriptor(long requestId, ConversationEvent conversation, CacheEntry descriptor) {
                received.add(descriptor);
            }
        });

        // Bob opens a data channel from his twincode to Alice's for him; her conversation accepts it.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        // The channel goes from Bob's twincode to the twincode Alice uses for him, the pair her
        // contact holds.
        accounts.bobPeers.openDataChannel(contact.getTwincodeOutboundId(), bobTwincodeId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        // The channel opens asynchronously. The loop polls every 50 ms for up to 30 s and falls
        // through on timeout, after which the later polls fail the test.
        long deadline = System.currentTimeMillis() + 30000;
        while (channel.state() != DataChannel.State.OPEN && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        // He pushes his message on it, as the conversation's push-object packet.
        ObjectDescriptor message = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        message.description = "Hello Alice";
        // The packet is addressed from Bob's twincode to Alice's. Request id 7 is what her
        // acknowledgement must echo back.
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 7, 2, 22, message));

        // Alice's conversation keeps it, her observers hear of it and Bob hears that she received it.
        ObjectDescriptor descriptor = (ObjectDescriptor) received.poll(30, TimeUnit.SECONDS);
        assertEquals("Hello Alice", descriptor.description);
        assertEquals("Hello Alice", ((ObjectDescriptor) accounts.twinme.core.conversationService.store.findById(new DescriptorId(0, bobTwincodeId, 1))).description);
        // Alice's reply is read with wrap rather than deserialize, and its requestId must be the 7
        // Bob sent.
        assertEquals(7, ((OnPushObjectIQ) OnPushObjectIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).requestId);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void messagesOnTheConversationScreen() throws Exception {
        // The screen is opened by contact id, the extra the notifications list also uses to open
        // it.
        Contact contact = accounts.makeContacts();
        Intent intent = new Intent(accounts.twinme, ConversationActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        long deadline = System.currentTimeMillis() + 30000;
        // The conversation loads asynchronously. Idling the main looper in 50 ms steps lets posted
        // callbacks run until it is set, for up to 30 s.
        while (activity.conversationService.conversation == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }

        // A blank field shows no send button; Alice types her message: the send button shows its
        // icon in place of the voice button, and her tap sends it: it reaches Bob's channel.
        EditText field = activity.findViewById(R.id.conversation_activity_edit_text);
        // Whitespace alone counts as blank, so after the looper runs the send button must stay
        // hidden.
        field.setText("  ");
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(activity.findViewById(R.id.conversation_activity_toolbar_send_rounded_view).isShown());
        field.setText("Hi");
        // Typed text swaps the voice-record button for the send button, whose image must show.
        TwoAccounts.showsImage(activity, R.id.conversation_activity_toolbar_send_rounded_view);
        assertFalse(activity.findViewById(R.id.conversation_activity_toolbar_audio_record_rounded_view).isShown());
        Finger.tap(activity.findViewById(R.id.conversation_activity_toolbar_send_rounded_view));
        // The tap is what opens the peer connection, so its id only arrives after the send.
        UUID peerConnectionId = accounts.bobIncoming.poll(30, TimeUnit.SECONDS);
        assertNotNull(peerConnectionId);
        accounts.bobPeers.acceptDataChannel(peerConnectionId, accounts::bobChannel);
        assertEquals("Hi", ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket())).objectDescriptor.description);

        // Bob's message on the same channel appears on her open screen.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor message = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        message.description = "Hello Alice";
        // Bob answers on the channel he already accepted, taken from bobChannels.
        TwoAccounts.bobSend(accounts.bobChannels.poll(), PushObjectIQ.SERIALIZER, new PushObjectIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 7, 2, 22, message));
        deadline = System.currentTimeMillis() + 30000;
        // Two items are expected: Alice's "Hi" and Bob's message. The wait idles the main looper
        // because the list is filled by posted work.
        while (activity.items.size() < 2 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // The newest item is last, and it must be a peer message carrying Bob's text.
        assertEquals("Hello Alice", ((PeerMessageItem) activity.items.get(activity.items.size() - 1)).content);
    }
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void anEphemeralMessageGoesWithTheSettingsTimeout() throws Exception {
        Contact contact = accounts.makeContacts();
        // The splash screen starts the next screen. Its intent is taken from the application's
        // shadow to build MainActivity as the system would.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        org.robolectric.android.controller.ActivityController<org.evroren.twinme.ui.mainActivity.MainActivity> controller = Robolectric.buildActivity(org.evroren.twinme.ui.mainActivity.MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup();
        // The main screen must have its profile and at least one space before a space can be
        // opened by name.
        assertTrue(TwoAccounts.await(() -> controller.get().profile != null && !controller.get().spaceItems.isEmpty()));

        // In her space's own messages settings Alice turns ephemeral messages on (the delay stays 30 s).
        ShowSpaceActivity show = SpacesTest.openSpace(controller, controller.get().currentSpace.getName());
        Finger.tap(show.findViewById(R.id.show_space_activity_settings_layout_view));
        SettingsSpaceActivity spaceSettings = SpacesTest.open(show, SettingsSpaceActivity.class);
        assertTrue(TwoAccounts.await(() -> spaceSettings.space != null));
        // The argument 1 picks the space's own settings entry, as SpacesTest's helper uses it.
        SpacesTest.openOwnSettings(spaceSettings, 1);
        MessageSettingsSpaceActivity messages = SpacesTest.open(spaceSettings, MessageSettingsSpaceActivity.class);
        androidx.recyclerview.widget.RecyclerView list = messages.findViewById(R.id.message_settings_space_activity_list_view);
        // The row at adapter position 7 is the ephemeral switch. The wait also needs that row laid
        // out, because findViewHolderForAdapterPosition returns null until it is.
        assertTrue(TwoAccounts.await(() -> messages.space != null && list.findViewHolderForAdapterPosition(7) != null));
        SwitchView ephemeral = (SwitchView) SpacesTest.views(list.findViewHolderForAdapterPosition(7).itemView, SwitchView.class, new java.util.ArrayList<>()).get(0);
        // The title check fails if the list order shifts and position 7 is no longer the ephemeral
        // row.
        assertEquals(messages.getString(R.string.settings_view_ephemeral_title), ephemeral.getText().toString());
        Finger.tap(ephemeral);
        // The setting lands in the space settings of the contact's container, which is where the
        // conversation reads it from.
        assertTrue(TwoAccounts.await(() -> contact.getContainer().getSpaceSettings().getBoolean("AllowEphemeralMessage", false)));

        // She opens the conversation with Bob and sends "Secret": it reaches him expiring after 30 s.
        Intent intent = new Intent(accounts.twinme, ConversationActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // The wait for allowEphemeral makes sure the screen has read the setting before "Secret"
        // is sent.
        assertTrue(TwoAccounts.await(() -> activity.conversationService.conversation != null && activity.allowEphemeral));
        ((EditText) activity.findViewById(R.id.conversation_activity_edit_text)).setText("Secret");
        TwoAccounts.showsImage(activity, R.id.conversation_activity_toolbar_send_rounded_view);
        Finger.tap(activity.findViewById(R.id.conversation_activity_toolbar_send_rounded_view));
        UUID peerConnectionId = accounts.bobIncoming.poll(30, TimeUnit.SECONDS);
        assertNotNull(peerConnectionId);
        accounts.bobPeers.acceptDataChannel(peerConnectionId, accounts::bobChannel);
        ObjectDescriptor received = ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket())).objectDescriptor;
        assertEquals("Secret", received.description);
        // The timeout is in milliseconds: 30000 is the 30 s delay that stayed unchanged in the
        // settings.
        assertEquals(30000L, received.expireTimeout);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aMessageThatComesWhileItsConversationIsAwayIsListed() throws Exception {
        Contact contact = accounts.makeContacts();
        Robolectric.buildActivity(org.evroren.twinme.ui.mainActivity.MainActivity.class).setup();
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        // The channel is opened while only the main screen exists, so no conversation screen is
        // showing.
        accounts.bobPeers.openDataChannel(contact.getTwincodeOutboundId(), bobTwincodeId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));

        // Bob's message while Alice is on the main screen: it is in the tray.
        ObjectDescriptor message = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        message.description = "Still there?";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 7, 2, 22, message));
        android.app.NotificationManager tray = (android.app.NotificationManager) accounts.twinme.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The tray notification is matched by its EXTRA_TEXT, which must be Bob's message text.
        assertTrue(TwoAccounts.await(() -> shadowOf(tray).getAllNotifications().stream()
                .anyMatch(n -> "Still there?".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT))))));

        // The notifications list shows it too, and a tap on its row opens the conversation with Bob.
        org.evroren.twinme.ui.notificationActivity.NotificationActivity list = Robolectric.buildActivity(org.evroren.twinme.ui.notificationActivity.NotificationActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(R.id.notification_activity_item_list_view);
        // The list must hold exactly one row, the notification for Bob's message.
        assertTrue(TwoAccounts.await(() -> rows.getChildCount() == 1));
        android.widget.TextView text = rows.getChildAt(0).findViewById(R.id.notifications_fragment_notification_item_subtitle_view);
        assertEquals("Still there?", text.getText().toString());
        Finger.tap(rows.getChildAt(0));
        // The tapped row must start ConversationActivity with the contact's id as the ContactId
        // extra.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(contact.getId().toString(), opened.getStringExtra("org.evroren.device.android.twinme.ContactId"));
    }
}
