package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telecom.Connection;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.webrtc.DataChannel;

import org.evroren.evroren.PeerConnectionService;
import org.evroren.twinme.calls.telecom.TelecomConnectionService;
import org.evroren.twinme.services.CallService;
import org.evroren.twinme.services.CancelCallService;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.callActivity.AddCallParticipantActivity;
import org.evroren.twinme.ui.externalCallActivity.CreateExternalCallActivity;
import org.evroren.twinme.ui.externalCallActivity.ExternalCallLinkTest;
import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivityTest;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;

import mobi.skred.app.R;
import unnamed.CallState;
import unnamed.Contact;
import unnamed.ErrorCode;
import unnamed.TerminateReason;

/**
 * Calls between contacts, the application (Alice) and Bob on another account whose side of the
 * calls runs over his own connection: the callee's engine gets the session offer through the
 * server stand-in and rings, the callee accepts, the answer goes back and both peer connections
 * connect.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class CallContactTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** The states of Bob's peer connections, and the reasons that his calls end for. */
    private final LinkedBlockingQueue<PeerConnectionService.ConnectionState> bobStates = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<TerminateReason> bobEnded = new LinkedBlockingQueue<>();
    /** What reaches Bob on the data channel of a call, as text, byte for byte. */
    private final LinkedBlockingQueue<String> bobReceived = new LinkedBlockingQueue<>();
    private volatile DataChannel bobChannel;
    /** The kinds of the tracks that reach Bob from Alice's side of a call. */
    private final LinkedBlockingQueue<String> bobTracks = new LinkedBlockingQueue<>();
    private volatile UUID bobCall;
    private ServiceController<CallService> callService;
    private int startId;

    /** The call screens pulse for as long as they ring: frames come as the looper's clock goes, not at once. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** The call service ends with the test, as the system ends it: the next test's calls start afresh. */
    @After
    public void stopCallService() {
        if (callService != null) {
            callService.destroy();
        }
    }

    /** Alice and Bob become contacts; Bob's side opens the peer connection of each call made or accepted. */
    private Contact makeContacts() throws Exception {
        Contact contact = accounts.makeContacts();
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.RECORD_AUDIO);
        accounts.bobPeers.addObserver(new BobObserver());
        return contact;
    }

    /**
     * Hands Alice's call service the requests sent to it, as the system does: the first one creates
     * it; gives whether one came.
     */
    private boolean deliver() {
        boolean delivered = false;
        Intent intent;
        while ((intent = shadowOf(accounts.twinme).getNextStartedService()) != null) {
            if (intent.getComponent() != null && CallService.class.getName().equals(intent.getComponent().getClassName())) {
                callService = callService == null ? Robolectric.buildService(CallService.class, intent).create() : callService.withIntent(intent);
                callService.startCommand(0, ++startId);
                delivered = true;
            }
        }
        return delivered;
    }

    /** Runs the main looper and the call service's requests until the condition holds. */
    private boolean await(java.util.function.BooleanSupplier condition) {
        return TwoAccounts.await(() -> {
            deliver();
            return condition.getAsBoolean();
        });
    }

    /** Bob's peer connection connects, waited for. */
    private void awaitBobConnected() {
        assertTrue(await(() -> bobStates.contains(PeerConnectionService.ConnectionState.CONNECTED)));
    }

    @Test
    public void theApplicationCallsAContactFromItsScreen() throws Exception {
        Contact contact = makeContacts();

        // Alice opens Bob's screen and taps video call: the call screen opens for him.
        Intent show = new Intent(accounts.twinme, ShowContactActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ShowContactActivity contactScreen = Robolectric.buildActivity(ShowContactActivity.class, show).setup().get();
        assertTrue(TwoAccounts.await(() -> contactScreen.mContact != null));
        Finger.tap(contactScreen.findViewById(R.id.show_contact_activity_video_clickable_view));
        Intent call = shadowOf(accounts.twinme).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, call).setup().get();

        // The screen shows Bob and places the call: his side rings with her offer, he accepts.
        assertTrue(await(() -> "Bob".contentEquals(((TextView) screen.findViewById(R.id.call_activity_name_view)).getText())));
        assertTrue(await(() -> !accounts.bobIncoming.isEmpty()));
        UUID peerConnectionId = accounts.bobIncoming.poll();
        accounts.bobPeers.sendCallAccept(2, peerConnectionId, accounts.bobPeers.getCapabilities(peerConnectionId), new PeerConnectionService.MediaCapabilities(true, true, false));
        awaitBobConnected();
        assertTrue(await(() -> screen.callState == CallState.IN_VIDEO_CALL && screen.hasCamera));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_activity_remote_video_layout).getVisibility());

        // Microphone, speaker and camera from the screen's buttons, each showing its icon; the buttons hide after
        // four seconds of a video call, and a tap on Bob's picture brings them back.
        View picture = screen.findViewById(R.id.call_activity_remote_video_layout);
        Finger.tapBare(picture, 0.25f);
        assertTrue(await(() -> java.util.stream.IntStream.of(R.id.call_activity_micro_mute_view, R.id.call_activity_speaker_on_view, R.id.call_activity_camera_mute_view, R.id.call_activity_switch_camera_view)
                .mapToObj(id -> (android.widget.ImageView) ((ViewGroup) screen.findViewById(id)).getChildAt(1))
                .allMatch(icon -> icon.isShown() && icon.getWidth() > 0 && icon.getDrawable() != null)));
        // Spreading two fingers on Bob's picture zooms her camera in from where it starts.
        Finger.pinch(picture, 0.25f, 2);
        assertTrue(((org.evroren.twinme.utils.SeekBar) screen.findViewById(R.id.call_activity_zoom_seekbar)).getZoomValue() > 0);
        Finger.tap(screen.findViewById(R.id.call_activity_micro_mute_view));
        Finger.tap(screen.findViewById(R.id.call_activity_speaker_on_view));
        Finger.tap(screen.findViewById(R.id.call_activity_switch_camera_view));
        AudioManager audioManager = accounts.twinme.getSystemService(AudioManager.class);
        assertTrue(await(() -> audioManager.isSpeakerphoneOn() && screen.cameraState == CallService.CameraFacing.BACK));
        assertTrue(shadowOf(accounts.twinme).getBroadcastIntents().stream().anyMatch(sent -> "audioMuteUpdate".equals(sent.getStringExtra("event")) && sent.getBooleanExtra("muteState", false)));
        // She turns her camera off: a call screen opened again on the call shows it off too.
        Finger.tap(screen.findViewById(R.id.call_activity_camera_mute_view));
        android.widget.ImageView cameraIcon = Robolectric.buildActivity(CallActivity.class, call).setup().get().findViewById(R.id.call_activity_camera_mute_image_view);
        assertTrue(await(() -> shadowOf(cameraIcon.getDrawable()).getCreatedFromResId() == R.drawable.video_mute_action_on));

        // She hangs up: Bob's side ends and her screen closes.
        Finger.tapBare(picture, 0.25f);
        assertTrue(await(() -> screen.findViewById(R.id.call_activity_hangup_button_view).isShown()));
        Finger.tap(screen.findViewById(R.id.call_activity_hangup_button_view));
        deliver();
        assertEquals(TerminateReason.SUCCESS, bobEnded.poll(30, TimeUnit.SECONDS));
        assertEquals(CallState.TERMINATED, CallService.getCallState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theApplicationCallsAContactFromTheirConversation() throws Exception {
        Contact contact = makeContacts();

        // Alice taps the audio call on their conversation's toolbar: the call screen opens for Bob, outgoing.
        Intent open = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().visible().get();
        assertTrue(TwoAccounts.await(() -> conversation.findViewById(R.id.audio_call_action) != null));
        Finger.tap(conversation.findViewById(R.id.audio_call_action));
        Intent call = shadowOf(accounts.twinme).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(contact.getId().toString(), call.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        assertEquals(CallState.OUTGOING_CALL, call.getSerializableExtra("org.evroren.device.android.twinme.CallMode"));

        // The call screen places the call: Bob's side rings with her offer; the system, which
        // integrates calls on this device, is told of it with Bob's twincode.
        shadowOf(accounts.twinme.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONNECTION_SERVICE, true);
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.MANAGE_OWN_CALLS);
        Robolectric.buildActivity(CallActivity.class, call).setup();
        assertTrue(await(() -> !accounts.bobIncoming.isEmpty()));
        TelecomManager telecomManager = accounts.twinme.getSystemService(TelecomManager.class);
        assertTrue(await(() -> !shadowOf(telecomManager).getAllOutgoingCalls().isEmpty()));
        assertEquals(contact.getTwincodeOutboundId().toString(), shadowOf(telecomManager).getOnlyOutgoingCall().address.getSchemeSpecificPart());

        // Her open conversation lists the call she placed at once, with its kind and length.
        assertTrue(await(() -> conversation.listView.getChildCount() == 2));
        assertEquals("Audio call\n00:00", ((TextView) ((android.view.ViewGroup) conversation.listView.getChildAt(1)).getChildAt(1)).getText().toString());
        // It counts as an audio call sent in her statistics of Bob.
        assertTrue(await(() -> accounts.twinme.core.repositoryService.store.loadStats(contact).counts[unnamed.StatType.NB_AUDIO_CALL_SENT.ordinal()] == 1));
    }

    @Test
    public void aVideoCallFromTheConversationStaysAVideoCall() throws Exception {
        Contact contact = makeContacts();

        // Alice taps the video call on their conversation's toolbar; Bob's side rings with her video offer.
        Intent open = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().visible().get();
        assertTrue(TwoAccounts.await(() -> conversation.findViewById(R.id.video_call_action) != null));
        Finger.tap(conversation.findViewById(R.id.video_call_action));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> !accounts.bobIncoming.isEmpty()));

        // The service rings a video call, and the call screen, reading its state, stays a video call.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(CallState.OUTGOING_VIDEO_CALL, screen.callState);
        assertTrue(screen.videoCall);
        assertEquals(CallState.OUTGOING_VIDEO_CALL, CallService.getCallState());
    }

    /** Alice calls Bob from his screen (an audio call) and he answers; gives her call screen, in the call. */
    private CallActivity aliceCallsBob(Contact contact) throws Exception {
        Intent show = new Intent(accounts.twinme, ShowContactActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ShowContactActivity contactScreen = Robolectric.buildActivity(ShowContactActivity.class, show).setup().get();
        assertTrue(TwoAccounts.await(() -> contactScreen.mContact != null));
        Finger.tap(contactScreen.findViewById(R.id.show_contact_activity_audio_clickable_view));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> !accounts.bobIncoming.isEmpty()));
        UUID peerConnectionId = accounts.bobIncoming.poll();
        accounts.bobPeers.sendCallAccept(2, peerConnectionId, accounts.bobPeers.getCapabilities(peerConnectionId), new PeerConnectionService.MediaCapabilities(true, false, false));
        awaitBobConnected();
        assertTrue(await(() -> screen.callState == CallState.IN_CALL));
        return screen;
    }

    /** Alice calls Bob and he answers: her microphone's track reaches him. */
    @Test
    public void alicesVoiceReachesBob() throws Exception {
        aliceCallsBob(makeContacts());
        assertTrue(await(() -> bobTracks.contains(org.webrtc.MediaStreamTrack.AUDIO_TRACK_KIND)));
    }

    /** Bob hangs up a connected call: the call ends and Alice's call screen closes. */
    @Test
    public void bobHangsUpAndAlicesCallScreenCloses() throws Exception {
        CallActivity screen = aliceCallsBob(makeContacts());
        accounts.bobPeers.terminate(bobCall, TerminateReason.SUCCESS);
        assertTrue(await(() -> CallService.getCallState() == CallState.TERMINATED));
        assertTrue(await(screen::isFinishing));
    }

    /** The panel once it has slid up into the window. */
    private static unnamed.ActionFrameView opened(unnamed.ActionFrameView panel) {
        assertTrue(TwoAccounts.await(() -> panel.getHeight() > 0 && panel.actionView.getY() + panel.actionView.getHeight() <= panel.getHeight()));
        return panel;
    }

    /** The name that the screen shows, and the one on its banner of the call on hold (null while none shows). */
    private static String[] names(CallActivity screen) {
        TextView held = screen.findViewById(R.id.call_activity_hold_name_view);
        return new String[]{((TextView) screen.findViewById(R.id.call_activity_name_view)).getText().toString(),
                screen.holdView.getVisibility() == android.view.View.VISIBLE ? held.getText().toString() : null};
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aCallIsHeldResumedAndHungUpOnItsMenu() throws Exception {
        CallActivity screen = aliceCallsBob(makeContacts());

        // Hold on the call's menu: the call is on hold and its banner shows Bob.
        Finger.tap(screen.findViewById(R.id.call_menu_view_hold_view));
        assertTrue(await(() -> screen.callState == CallState.ON_HOLD && "Bob".equals(names(screen)[1])));
        assertEquals(CallState.ON_HOLD, CallService.getCallState());
        // On a phone the banner lies under the screen's back button and menu, and its name, swap,
        // add and hang up buttons stand side by side within it, each button showing its icon.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View[] row = {screen.findViewById(R.id.call_activity_hold_name_view), screen.findViewById(R.id.call_activity_hold_swap_view),
                screen.findViewById(R.id.call_activity_hold_add_to_call_view), screen.findViewById(R.id.call_activity_hold_hangup_view)};
        int[] at = new int[2];
        int end = 0;
        for (View view : row) {
            view.getLocationOnScreen(at);
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= end);
            end = at[0] + view.getWidth();
            View icon = view instanceof ViewGroup ? ((ViewGroup) view).getChildAt(1) : view;
            assertTrue(icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && (icon == view || ((android.widget.ImageView) icon).getDrawable() != null));
        }
        screen.holdView.getLocationOnScreen(at);
        assertTrue(end <= at[0] + screen.holdView.getWidth());
        assertTrue(screen.holdView.getTop() >= screen.callMenuView.getBottom() && screen.holdView.getTop() >= screen.findViewById(R.id.call_activity_back_clickable_view).getBottom());

        // The banner's swap resumes it; the call with Bob goes on.
        Finger.tap(screen.findViewById(R.id.call_activity_hold_swap_view));
        assertTrue(await(() -> screen.callState == CallState.IN_CALL && names(screen)[1] == null));
        assertEquals(CallState.IN_CALL, CallService.getCallState());
        assertTrue(bobEnded.isEmpty());

        // Hang up on the menu: Bob's side ends and her screen closes.
        Finger.tap(screen.findViewById(R.id.call_menu_view_hangup_view));
        deliver();
        assertEquals(TerminateReason.SUCCESS, bobEnded.poll(30, TimeUnit.SECONDS));
        assertTrue(screen.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theMainScreensCallsTabCallsBack() throws Exception {
        Contact contact = makeContacts();
        CallActivity screen = aliceCallsBob(contact);
        Finger.tap(screen.findViewById(R.id.call_activity_hangup_button_view));
        deliver();
        assertEquals(TerminateReason.SUCCESS, bobEnded.poll(30, TimeUnit.SECONDS));

        // The calls tab of the main screen: the row that creates an external call, then the call with Bob.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Finger.tap(main.findViewById(R.id.navigation_calls));
        assertTrue(await(() -> main.getSupportFragmentManager().findFragmentByTag("CALLS") instanceof unnamed.CallsFragment));
        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("CALLS").getView();
        assertTrue(await(() -> list.getChildCount() == 2
                && "Bob".contentEquals(((TextView) list.getChildAt(1).findViewById(R.id.calls_fragment_call_item_name_view)).getText())));
        assertEquals(main.getString(R.string.external_calls_activity_add), ((TextView) list.getChildAt(0).findViewById(R.id.calls_fragment_add_external_call_item_title_view)).getText().toString());
        assertEquals("Audio call", ((TextView) list.getChildAt(1).findViewById(R.id.calls_fragment_call_item_type_name_view)).getText().toString());

        // Its tap offers to call Bob back; confirmed, the call screen opens for him.
        Finger.tap(list.getChildAt(1));
        ViewGroup drawer = main.findViewById(R.id.main_activity_drawer_layout);
        assertTrue(await(() -> drawer.getChildAt(drawer.getChildCount() - 1) instanceof unnamed.CallDialog));
        unnamed.CallDialog dialog = (unnamed.CallDialog) drawer.getChildAt(drawer.getChildCount() - 1);
        shadowOf(main).clearNextStartedActivities();
        Finger.tap(opened(dialog).confirmView);
        Intent[] call = new Intent[1];
        assertTrue(await(() -> call[0] != null || (call[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(CallActivity.class.getName(), call[0].getComponent().getClassName());
        assertEquals(CallState.OUTGOING_CALL, call[0].getSerializableExtra("org.evroren.device.android.twinme.CallMode"));
        assertEquals(contact.getId().toString(), call[0].getStringExtra("org.evroren.device.android.twinme.ContactId"));

        // The reset icon in the tab's bar, confirmed, empties the list: the create row stays alone,
        // after a new start too.
        View reset = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.twinme_navigation_call_tool_bar)).getMenu().findItem(R.id.reset_calls_action).getActionView();
        assertTrue(await(() -> reset.isShown() && reset.getWidth() > 0 && reset.getHeight() > 0));
        Finger.tap(reset);
        assertTrue(await(() -> drawer.getChildAt(drawer.getChildCount() - 1) instanceof unnamed.DefaultConfirmView));
        // It asks under its title, Reset, what the reset removes.
        unnamed.DefaultConfirmView confirm = (unnamed.DefaultConfirmView) drawer.getChildAt(drawer.getChildCount() - 1);
        assertEquals("Reset", confirm.titleView.getText().toString());
        assertEquals("This cannot be undone.\n\nAll the calls of this list will be removed.", confirm.messageView.getText().toString());
        Finger.tap(opened(confirm).confirmView);
        assertTrue(await(() -> list.getChildCount() == 1));
        TwoAccounts.forgetLoaded(accounts.twinme);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Finger.tap(again.findViewById(R.id.navigation_calls));
        assertTrue(await(() -> again.getSupportFragmentManager().findFragmentByTag("CALLS") instanceof unnamed.CallsFragment));
        unnamed.CallsFragment tab = (unnamed.CallsFragment) again.getSupportFragmentManager().findFragmentByTag("CALLS");
        RecyclerView calls = (RecyclerView) tab.getView();
        assertTrue(await(() -> tab.callService.allCallsLoaded && !calls.isLayoutRequested() && calls.getChildCount() == calls.getAdapter().getItemCount()));
        assertEquals(1, calls.getChildCount());
    }

    @Test
    public void aMessageIsSentDuringTheCall() throws Exception {
        CallActivity screen = aliceCallsBob(makeContacts());

        // Alice opens the call's chat: a blank text stays unsent.
        Finger.tap(screen.findViewById(R.id.call_activity_message_button_image_view));
        assertEquals(View.VISIBLE, screen.messagesView.getVisibility());
        EditText text = screen.messagesView.findViewById(R.id.call_activity_conversation_edit_text);
        View send = screen.messagesView.findViewById(R.id.call_activity_conversation_send_clickable_view);
        RecyclerView rows = screen.messagesView.findViewById(R.id.call_activity_conversation_list_view);
        text.setText("  ");
        Finger.tap(send);
        assertEquals("  ", text.getText().toString());
        assertEquals(0, rows.getChildCount());

        // "Hello Bob" shows in the chat and goes to Bob on the call's data channel.
        text.setText("Hello Bob");
        Finger.tap(send);
        assertTrue(await(() -> rows.getChildCount() > 0 && "Hello Bob".contentEquals(((TextView) rows.getChildAt(rows.getChildCount() - 1)).getText())));
        assertTrue(await(() -> bobReceived.stream().anyMatch(packet -> packet.contains("Hello Bob"))));

        // Bob answers on his side of the channel, as the call's messages go: her chat shows it.
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        unnamed.ProtocolHelper writer = new unnamed.ProtocolHelper(packet);
        writer.writeRaw(0, 1, unnamed.PacketHeader.DEFAULT);
        unnamed.PushObjectIQ.SERIALIZER.serialize(null, writer, new unnamed.PushObjectIQ("bob", "alice", 1, 1, 0,
                new unnamed.ObjectDescriptor(new unnamed.DescriptorId(0L, UUID.randomUUID(), 1), 0L, 0L, null, "Hi Alice", true)));
        bobChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(packet.toByteArray()), true));
        // It shows in the peer's bubble, laid out in the chat's list.
        assertTrue(await(() -> rows.getChildViewHolder(rows.getChildAt(rows.getChildCount() - 1)) instanceof unnamed.CallPeerMessageViewHolder));
        TextView bubble = ((unnamed.CallPeerMessageViewHolder) rows.getChildViewHolder(rows.getChildAt(rows.getChildCount() - 1))).textView;
        assertEquals("Hi Alice", bubble.getText().toString());
        assertTrue(bubble.isShown() && bubble.getWidth() > 0);

        // Its close puts the chat away.
        Finger.tap(screen.messagesView.findViewById(R.id.call_activity_conversation_close_view));
        assertEquals(View.GONE, screen.messagesView.getVisibility());
    }

    /** The image that the mute button shows, laid out: the one of muted or of unmuted. */
    private static int muteImage(CallActivity screen) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        android.widget.ImageView image = screen.findViewById(R.id.call_activity_micro_mute_image_view);
        assertTrue(image.isShown() && image.getWidth() > 0 && image.getHeight() > 0);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void thePeersMuteShowsOnTheCallScreen() throws Exception {
        CallActivity screen = aliceCallsBob(makeContacts());
        View badge = screen.findViewById(R.id.call_activity_remote_audio_mute_view);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(R.drawable.micro_mute_action_off, muteImage(screen));

        // Alice mutes on her screen's button, then unmutes: each time the button shows her state,
        // which goes to Bob on the call's data channel. Bob does the same in turn, his side sending
        // what hers sent: her screen shows his mute badge, then hides it.
        for (boolean muted : new boolean[]{true, false}) {
            bobReceived.clear();
            Finger.tap(screen.findViewById(R.id.call_activity_micro_mute_view));
            assertTrue(await(() -> !bobReceived.isEmpty()));
            assertEquals(muted ? R.drawable.micro_mute_action_on : R.drawable.micro_mute_action_off, muteImage(screen));
            assertEquals(!muted, badge.isShown());
            bobChannel.send(new DataChannel.Buffer(ByteBuffer.wrap(bobReceived.poll().getBytes(StandardCharsets.ISO_8859_1)), true));
            assertTrue(await(() -> badge.isShown() == muted));
            assertEquals(muted ? View.VISIBLE : View.GONE, badge.getVisibility());
        }
    }

    /** Carol: a second twincode of Bob's account, which becomes Alice's contact by invitation too; gives her contact. */
    private Contact carolToo() throws Exception {
        Map<String, String> carol = new LinkedHashMap<>();
        carol.put("name", "Carol");
        Map<String, String> invite = new LinkedHashMap<>();
        invite.put("twincodeOutboundId", accounts.bobRequest(null, carol, null));
        accounts.bobRequest(accounts.aliceTwincodeId, invite, "pair::invite");
        assertEquals("pair::bind", accounts.invoked.poll(30, TimeUnit.SECONDS).action);
        Contact[] found = new Contact[1];
        assertTrue(TwoAccounts.await(() -> {
            synchronized (accounts.twinme.twinmeContext.objects) {
                accounts.twinme.twinmeContext.objects.values().stream().filter(object -> object instanceof Contact
                        && "Carol".equals(((Contact) object).getName()) && ((Contact) object).getPeerTwincodeOutbound() != null).forEach(object -> found[0] = (Contact) object);
            }
            return found[0] != null;
        }));
        return found[0];
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aContactIsAddedWhileTheCallIsOnHold() throws Exception {
        Contact bob = makeContacts();
        carolToo();
        CallActivity screen = aliceCallsBob(bob);

        // Bob on hold, his banner's add to call opens the participants to pick, Bob shown as in the call.
        Finger.tap(screen.findViewById(R.id.call_menu_view_hold_view));
        assertTrue(await(() -> "Bob".equals(names(screen)[1])));
        Finger.tap(screen.findViewById(R.id.call_activity_hold_add_to_call_view));
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        AddCallParticipantActivity add = Robolectric.buildActivity(AddCallParticipantActivity.class, picker.intent).setup().visible().get();
        RecyclerView list = add.findViewById(R.id.add_call_participant_activity_list_view);
        assertTrue(TwoAccounts.await(() -> add.participants.size() == 2 && list.getChildCount() == 2));
        // "Ca" typed in the search leaves only Carol; the search cleared lists both again.
        android.widget.EditText search = add.findViewById(R.id.add_call_participant_activity_search_edit_text_view);
        search.setText("Ca");
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1 && "Carol".equals(((Contact) add.participants.get(0).contact).getName())));
        search.setText("");
        assertTrue(TwoAccounts.await(() -> add.participants.size() == 2 && list.getChildCount() == 2));
        int carolRow = "Carol".equals(((Contact) add.participants.get(0).contact).getName()) ? 0 : 1;
        // Bob, in the call already, stays picked when tapped.
        CreateGroupActivityTest.tapRow(list, 1 - carolRow);
        assertTrue(((unnamed.SelectableContact) add.participants.get(1 - carolRow)).selected);

        // Carol picked: she is called while Bob stays on hold; she answers on Bob's account.
        CreateGroupActivityTest.tapRow(list, carolRow);
        // On a phone the search bar, the list and the done button under it lie one under the other.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        org.evroren.twinme.ui.externalCallActivity.ExternalCallLinkTest.oneUnderAnother(add.findViewById(R.id.add_call_participant_activity_search_view), list,
                add.findViewById(R.id.add_call_participant_activity_done_view));
        Finger.tap(add.findViewById(R.id.add_call_participant_activity_done_view));
        shadowOf(screen).receiveResult(picker.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(await(() -> !accounts.bobIncoming.isEmpty()));
        UUID carolCall = accounts.bobIncoming.poll();
        bobStates.clear();
        accounts.bobPeers.sendCallAccept(3, carolCall, accounts.bobPeers.getCapabilities(carolCall), new PeerConnectionService.MediaCapabilities(true, false, false));
        awaitBobConnected();
        assertTrue(await(() -> screen.callState == CallState.IN_CALL && "Carol".equals(names(screen)[0]) && "Bob".equals(names(screen)[1])));

        // Swap: Bob back, Carol on hold; the banner's hang up ends Carol's call alone.
        Finger.tap(screen.findViewById(R.id.call_activity_hold_swap_view));
        assertTrue(await(() -> "Bob".equals(names(screen)[0]) && "Carol".equals(names(screen)[1])));
        Finger.tap(screen.findViewById(R.id.call_activity_hold_hangup_view));
        deliver();
        assertEquals(TerminateReason.SUCCESS, bobEnded.poll(30, TimeUnit.SECONDS));
        assertTrue(await(() -> names(screen)[1] == null));
        assertEquals(CallState.IN_CALL, CallService.getCallState());
        assertTrue(bobEnded.isEmpty());
    }

    /**
     * On the group's screen Alice invites the contact at the row of the picker, who joins with a
     * twincode of Bob's account for the group; gives that twincode.
     */
    private UUID joins(ShowGroupActivity show, int row, Contact contact) throws Exception {
        CreateGroupActivityTest.inviteFromPicker(show, row);
        DataChannel channel = accounts.bobAcceptsNextSession();
        unnamed.GroupInvitationDescriptor invite = ((unnamed.ConfigurationPacket) accounts.bobNextBinary(unnamed.ConfigurationPacket.SERIALIZER)).payload;
        invite.replyToId = UUID.fromString(accounts.bobRequest(null, java.util.Collections.singletonMap("name", contact.getName()), null));
        TwoAccounts.bobSend(channel, unnamed.JoinGroupIQ.PROVIDER, new unnamed.JoinGroupIQ(contact.getPeerTwincodeOutbound().twincodeId.toString(),
                contact.getTwincodeOutboundId().toString(), 2, 2, 22, invite));
        assertEquals("on-join-group", ((unnamed.OnJoinGroupIQ) unnamed.OnJoinGroupIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).action);
        return invite.replyToId;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aGroupCallRingsEachMember() throws Exception {
        Contact bob = makeContacts();
        // The group's screens take the frames as they come.
        ShadowChoreographer.setPaused(false);
        Intent friends = CreateGroupActivityTest.createGroup(accounts, "Friends");
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, friends).setup().get();
        // Bob joins it, then Carol, who becomes Alice's contact in between.
        UUID[] members = {joins(show, 0, bob), joins(show, 1, carolToo())};
        // Bob's side keeps which of his twincodes each call rings.
        Map<UUID, UUID> rung = new java.util.concurrent.ConcurrentHashMap<>();
        java.util.concurrent.Executor sender = java.util.concurrent.Executors.newSingleThreadExecutor();
        accounts.bobPeers.setSignaling((peer, action, attributes) -> sender.execute(() -> {
            try {
                accounts.bobRequest(peer.toString(), attributes, action);
            } catch (Exception exception) {
                System.err.println("Bob's " + action + " was not delivered: " + exception);
            }
        }), (peerConnectionId, twincodeId, video, videoBell) -> rung.put(twincodeId, peerConnectionId));
        ShadowChoreographer.setPaused(true);

        // After the test's own purchase, Alice taps the audio call of the group's conversation: the call screen shows the group.
        accounts.twinme.getSharedPreferences("InAppSubscriptionActivity", android.content.Context.MODE_PRIVATE).edit().putBoolean("subscribed", true).apply();
        Intent open = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.GroupId", friends.getStringExtra("org.evroren.device.android.twinme.GroupId"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().visible().get();
        assertTrue(TwoAccounts.await(() -> chat.findViewById(R.id.audio_call_action) != null));
        shadowOf(accounts.twinme).clearNextStartedActivities();
        Finger.tap(chat.findViewById(R.id.audio_call_action));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> "Friends".contentEquals(((TextView) screen.findViewById(R.id.call_activity_name_view)).getText())));

        // Bob and Carol ring; Bob answers, and the call goes on while Carol's rings.
        assertTrue(await(() -> rung.keySet().containsAll(java.util.Arrays.asList(members))));
        UUID bobCall = rung.get(members[0]);
        accounts.bobPeers.sendCallAccept(2, bobCall, accounts.bobPeers.getCapabilities(bobCall), new PeerConnectionService.MediaCapabilities(true, false, false));
        awaitBobConnected();
        assertTrue(await(() -> screen.callState == CallState.IN_CALL));
        assertTrue(bobEnded.isEmpty());

        // Alice hangs up: the call ends for both, and her screen closes.
        Finger.tap(screen.findViewById(R.id.call_activity_hangup_button_view));
        deliver();
        assertEquals(TerminateReason.SUCCESS, bobEnded.poll(30, TimeUnit.SECONDS));
        assertEquals(TerminateReason.SUCCESS, bobEnded.poll(30, TimeUnit.SECONDS));
        assertTrue(screen.isFinishing());
    }

    /** Bob calls Alice from his twincode; gives the notification that rings on her side, once shown. */
    private Notification bobCalls(Contact contact) {
        return bobCalls(contact.getTwincodeOutboundId(), contact.getPeerTwincodeOutbound().twincodeId, false);
    }

    /** Bob calls Alice's twincode from his own, with video or not; gives the notification that rings on her side, once shown. */
    private Notification bobCalls(UUID twincode, UUID bobTwincode, boolean video) {
        accounts.bobPeers.setOutgoingPeer(twincode, bobTwincode);
        accounts.bobPeers.sendCallInvite(1, "Bob", new PeerConnectionService.CallCapabilities(true, video, false, false),
                new PeerConnectionService.MediaCapabilities(true, video, false),
                new PeerConnectionService.CallStartInfo(PeerConnectionService.Priority.HIGH, video ? PeerConnectionService.CallType.VIDEO_CALL : PeerConnectionService.CallType.AUDIO_CALL));
        assertTrue(await(() -> callService != null && shadowOf(callService.get()).getLastForegroundNotification() != null
                && shadowOf(callService.get()).getLastForegroundNotification().fullScreenIntent != null));
        assertEquals(CallState.INCOMING_CALL, CallService.getCallState());
        return shadowOf(callService.get()).getLastForegroundNotification();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aContactCallsAndTheApplicationAnswersOnTheCallScreen() throws Exception {
        Contact contact = makeContacts();
        Notification ringing = bobCalls(contact);
        assertEquals("Bob", ringing.extras.getString(Notification.EXTRA_TITLE));

        // The ringing call shows its screen: Bob's name; Alice accepts, both sides connect.
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(ringing.fullScreenIntent).getSavedIntent()).setup().get();
        assertTrue(await(() -> "Bob".contentEquals(((TextView) screen.findViewById(R.id.call_activity_name_view)).getText())));
        // On a phone the avatar stands over the name, the accept and decline buttons side by side under
        // them, and the hang up button under those, on the screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View[] column = {screen.findViewById(R.id.call_activity_avatar_view), screen.findViewById(R.id.call_activity_name_view),
                screen.findViewById(R.id.call_activity_accept_button_view), screen.findViewById(R.id.call_activity_hangup_button_view)};
        int[] at = new int[2];
        int bottom = 0;
        for (View view : column) {
            view.getLocationOnScreen(at);
            assertTrue(view.getWidth() > 0 && view.getHeight() > 0 && at[1] >= bottom);
            bottom = at[1] + view.getHeight();
        }
        assertTrue(bottom <= screen.getWindow().getDecorView().getHeight());
        View decline = screen.findViewById(R.id.call_activity_decline_button_view);
        int[] accept = new int[2];
        column[2].getLocationOnScreen(accept);
        decline.getLocationOnScreen(at);
        assertTrue(decline.getHeight() > 0 && at[1] == accept[1] && at[0] >= accept[0] + column[2].getWidth());
        // While it rings she may answer; there is no call of hers to cancel. Answered, the row goes.
        assertEquals(View.GONE, screen.findViewById(R.id.call_activity_cancel_view_container).getVisibility());
        long answered = android.os.SystemClock.elapsedRealtime();
        Finger.tap(column[2]);
        awaitBobConnected();
        assertTrue(await(() -> screen.callState == CallState.IN_CALL));
        assertEquals(View.GONE, screen.findViewById(R.id.call_activity_answer_call_view).getVisibility());

        // Two seconds later she hangs up: his last calls and their conversation show the call's
        // seconds: at least 2, and no more than the clock ran since her answer (the test's waits
        // move it on too).
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Finger.tap(screen.findViewById(R.id.call_activity_hangup_button_view));
        deliver();
        assertEquals(TerminateReason.SUCCESS, bobEnded.poll(30, TimeUnit.SECONDS));
        String listed = ((TextView) lastCallsRow(contact).findViewById(R.id.last_calls_activity_item_duration_view)).getText().toString();
        long seconds = Long.parseLong(listed.substring(0, 2)) * 60 + Long.parseLong(listed.substring(3));
        assertTrue(listed, seconds >= 2 && seconds <= (android.os.SystemClock.elapsedRealtime() - answered) / 1000);
        Intent conversation = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, conversation).setup().visible().get();
        assertTrue(await(() -> chat.listView.getChildCount() == 2));
        assertEquals(listed, ((TextView) chat.listView.getChildAt(1).findViewById(R.id.base_item_activity_peer_call_item_call_duration_view)).getText().toString());
    }

    @Test
    public void bobCallsThroughAlicesLinkAndSheAnswers() throws Exception {
        // Alice makes an external call link; Bob, no contact of hers, calls through it.
        accounts.startWithProfile("Alice");
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.RECORD_AUDIO);
        accounts.signInBob();
        accounts.bobPeers.addObserver(new BobObserver());
        UUID bob = UUID.fromString(accounts.bobRequest(null, java.util.Collections.singletonMap("name", "Bob"), null));
        ShowExternalCallActivity link = (ShowExternalCallActivity) ExternalCallLinkTest.create(accounts,
                Robolectric.buildActivity(CreateExternalCallActivity.class).setup().get(), "Front door", ShowExternalCallActivity.class);
        assertTrue(TwoAccounts.await(() -> link.externalCall != null && link.externalCall.twincodeOutbound != null));

        // Her side rings for the link: the notification and the call screen name it; she accepts, his side connects.
        Notification ringing = bobCalls(link.externalCall.twincodeOutbound.twincodeId, bob, false);
        assertEquals("Front door", ringing.extras.getString(Notification.EXTRA_TITLE));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(ringing.fullScreenIntent).getSavedIntent()).setup().get();
        assertTrue(await(() -> "Front door".contentEquals(((TextView) screen.findViewById(R.id.call_activity_name_view)).getText())));
        Finger.tap(screen.findViewById(R.id.call_activity_accept_button_view));
        awaitBobConnected();
    }

    /** Bob's last calls, opened from his screen. */
    private LastCallsActivity lastCalls(Contact contact) {
        Intent show = new Intent(accounts.twinme, ShowContactActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ShowContactActivity contactScreen = Robolectric.buildActivity(ShowContactActivity.class, show).setup().get();
        assertTrue(TwoAccounts.await(() -> contactScreen.mContact != null));
        // The row lies under the card's end: a finger swipes the card up to it.
        Finger.tap(contactScreen.findViewById(R.id.show_contact_activity_last_calls_view));
        return Robolectric.buildActivity(LastCallsActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().visible().get();
    }

    /** The row of the one call in Bob's last calls, opened from his screen, once listed. */
    private View lastCallsRow(Contact contact) {
        RecyclerView list = lastCalls(contact).findViewById(R.id.last_calls_activity_list_view);
        assertTrue(await(() -> list.getChildCount() == 1));
        return list.getChildAt(0);
    }

    @Test
    public void bobsLastCallsCallBackAreSwipedAwayAndReset() throws Exception {
        Contact contact = makeContacts();
        for (int n = 0; n < 2; n++) {
            Finger.tap(aliceCallsBob(contact).findViewById(R.id.call_activity_hangup_button_view));
            deliver();
            assertEquals(TerminateReason.SUCCESS, bobEnded.poll(30, TimeUnit.SECONDS));
            assertTrue(await(() -> CallService.getCallState() == CallState.TERMINATED));
            bobStates.clear();
        }

        // His last calls show his name and the two calls; a swipe deletes one: its row leaves.
        LastCallsActivity calls = lastCalls(contact);
        RecyclerView list = calls.findViewById(R.id.last_calls_activity_list_view);
        assertTrue(await(() -> list.getChildCount() == 2 && "Bob".contentEquals(calls.getTitle())));
        Finger.swipe(list.getChildAt(1), -list.getWidth() * 0.8f);
        assertTrue(await(() -> list.getChildCount() == 1));

        // A tap on the other offers to call him back; confirmed, the call screen opens for him.
        Finger.tap(list.getChildAt(0));
        ViewGroup layout = calls.findViewById(R.id.last_calls_activity_layout);
        assertTrue(await(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof unnamed.CallDialog));
        shadowOf(accounts.twinme).clearNextStartedActivities();
        Finger.tap(opened((unnamed.CallDialog) layout.getChildAt(layout.getChildCount() - 1)).confirmView);
        Intent[] call = new Intent[1];
        assertTrue(await(() -> call[0] != null || (call[0] = shadowOf(accounts.twinme).getNextStartedActivity()) != null));
        assertEquals(CallActivity.class.getName(), call[0].getComponent().getClassName());
        assertEquals(contact.getId().toString(), call[0].getStringExtra("org.evroren.device.android.twinme.ContactId"));

        // Once the dialog has slid away, the reset icon deletes the rest, for good.
        assertTrue(await(() -> !(layout.getChildAt(layout.getChildCount() - 1) instanceof unnamed.CallDialog)));
        Finger.tap(calls.menu.findItem(R.id.reset_calls_action).getActionView());
        assertTrue(await(() -> calls.findViewById(R.id.last_calls_activity_no_call_text_view).isShown()));
        LastCallsActivity again = lastCalls(contact);
        assertTrue(await(() -> again.callService.allCallsLoaded && again.findViewById(R.id.last_calls_activity_no_call_text_view).isShown()));
    }

    @Test
    public void declineOnTheRingingNotificationEndsTheCall() throws Exception {
        Contact contact = makeContacts();
        Notification ringing = bobCalls(contact);

        // Alice taps decline: the call ends on both sides and no longer rings.
        PendingIntent decline = ringing.actions[0].actionIntent;
        Robolectric.buildService(CancelCallService.class, shadowOf(decline).getSavedIntent()).create().startCommand(0, 1);
        assertEquals(TerminateReason.DECLINE, bobEnded.poll(30, TimeUnit.SECONDS));
        assertTrue(await(() -> CallService.getCallState() == CallState.TERMINATED));
        NotificationManager notificationManager = accounts.twinme.getSystemService(NotificationManager.class);
        assertTrue(await(() -> shadowOf(callService.get()).isStoppedBySelf()
                && shadowOf(notificationManager).getAllNotifications().stream().noneMatch(shown -> "calls".equals(shown.getChannelId()))));
    }

    @Test
    public void anAnsweredCallEndedByEitherSideLeavesNoCallInTheTray() throws Exception {
        Contact contact = makeContacts();
        for (boolean aliceEnds : new boolean[]{true, false}) {
            // Bob calls, Alice answers on the ringing call's screen; she hangs up, the next time he does.
            CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(bobCalls(contact).fullScreenIntent).getSavedIntent()).setup().get();
            Finger.tap(screen.findViewById(R.id.call_activity_accept_button_view));
            awaitBobConnected();
            assertTrue(await(() -> CallService.getCallState() == CallState.IN_CALL));
            if (aliceEnds) {
                Finger.tap(screen.findViewById(R.id.call_activity_hangup_button_view));
            } else {
                accounts.bobPeers.terminate(bobCall, TerminateReason.SUCCESS);
            }

            // After the end tone the service stops and the tray keeps nothing of the call; the close
            // of an ended call's connection, reported after its end, is no change of the call.
            assertTrue(await(() -> callService != null && shadowOf(callService.get()).isStoppedBySelf()
                    && trayTexts().stream().noneMatch(text -> text.startsWith("call "))));
            assertFalse(bobStates.contains(PeerConnectionService.ConnectionState.CLOSED));
            callService.destroy();
            callService = null;
            bobStates.clear();
        }
    }

    @Test
    public void aCallDeclinedRightAfterAnothersEndLeavesNoCallInTheTray() throws Exception {
        Contact contact = makeContacts();
        Finger.tap(aliceCallsBob(contact).findViewById(R.id.call_activity_hangup_button_view));
        deliver();
        assertEquals(TerminateReason.SUCCESS, bobEnded.poll(30, TimeUnit.SECONDS));

        // Bob calls back before her call's end tone is over; Alice declines on the ringing call's screen.
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(bobCalls(contact).fullScreenIntent).getSavedIntent()).setup().get();
        Finger.tap(screen.findViewById(R.id.call_activity_decline_button_view));
        assertTrue(await(() -> shadowOf(callService.get()).isStoppedBySelf() && trayTexts().stream().noneMatch(text -> text.startsWith("call "))));
        assertEquals(TerminateReason.DECLINE, bobEnded.poll(30, TimeUnit.SECONDS));
    }

    @Test
    public void answerOnTheRingingNotificationConnectsTheCall() throws Exception {
        Notification ringing = bobCalls(makeContacts());

        // Alice taps Answer in the tray: the call connects with Bob.
        assertEquals("Answer", ringing.actions[1].title.toString());
        ringing.actions[1].actionIntent.send();
        awaitBobConnected();
        assertTrue(await(() -> CallService.getCallState() == CallState.IN_CALL));
    }

    @Test
    public void aDeclinedCallIsListedInTheContactsLastCalls() throws Exception {
        Contact contact = makeContacts();
        Notification ringing = bobCalls(contact);

        // Alice declines on the ringing call's screen: the call is kept in her conversation with Bob.
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(ringing.fullScreenIntent).getSavedIntent()).setup().get();
        Finger.tap(screen.findViewById(R.id.call_activity_decline_button_view));
        assertTrue(await(() -> CallService.getCallState() == CallState.TERMINATED));
        assertEquals(TerminateReason.DECLINE, bobEnded.poll(30, TimeUnit.SECONDS));

        // His screen's last calls list it as missed.
        View row = lastCallsRow(contact);
        assertEquals("Audio call", ((TextView) row.findViewById(R.id.last_calls_activity_item_type_view)).getText().toString());
        assertEquals("Missed call", ((TextView) row.findViewById(R.id.last_calls_activity_item_duration_view)).getText().toString());

        // Her conversation with him shows it on the row of his calls.
        Intent conversation = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, conversation).setup().visible().get();
        assertTrue(await(() -> chat.listView.getChildCount() == 2 && chat.findViewById(R.id.audio_call_action) != null));
        assertEquals("Missed call", ((TextView) chat.listView.getChildAt(1).findViewById(R.id.base_item_activity_peer_call_item_call_duration_view)).getText().toString());

        // A tap on the row calls him back: the call screen opens for Bob, an outgoing audio call.
        shadowOf(accounts.twinme).clearNextStartedActivities();
        Finger.tap(chat.listView.getChildAt(1).findViewById(R.id.base_item_activity_peer_call_item_view));
        Intent call = shadowOf(accounts.twinme).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(contact.getId().toString(), call.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        assertEquals(CallState.OUTGOING_CALL, call.getSerializableExtra("org.evroren.device.android.twinme.CallMode"));
    }

    /** Bob writes the text to Alice as the message of the sequence number; gives the texts of her tray once it shows there. */
    private java.util.List<String> bobWrites(Contact contact, DataChannel channel, int sequence, String text) throws Exception {
        UUID bob = contact.getPeerTwincodeOutbound().twincodeId;
        unnamed.ObjectDescriptor message = new unnamed.ObjectDescriptor(new unnamed.DescriptorId(0, bob, sequence), 0L, bob, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        message.description = text;
        TwoAccounts.bobSend(channel, unnamed.PushObjectIQ.SERIALIZER, new unnamed.PushObjectIQ(bob.toString(), contact.getTwincodeOutboundId().toString(), 20 + sequence, 2, 22, message));
        assertTrue(await(() -> trayTexts().contains(text)));
        return trayTexts();
    }

    /** The texts of the notifications in Alice's tray, a call's marked as one. */
    private java.util.List<String> trayTexts() {
        return shadowOf(accounts.twinme.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .map(shown -> ("calls".equals(shown.getChannelId()) ? "call " : "") + shown.extras.getCharSequence(Notification.EXTRA_TEXT)).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void bobsMessageStaysInTheTrayThroughADeclinedCall() throws Exception {
        Contact contact = makeContacts();
        Robolectric.buildActivity(MainActivity.class).setup();
        accounts.bobPeers.openDataChannel(contact.getTwincodeOutboundId(), contact.getPeerTwincodeOutbound().twincodeId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(await(() -> channel.state() == DataChannel.State.OPEN));

        // Bob writes, then calls; Alice declines on the ringing call's screen: his message is still
        // in the tray, and nothing of the call.
        bobWrites(contact, channel, 1, "Hello");
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(bobCalls(contact).fullScreenIntent).getSavedIntent()).setup().get();
        Finger.tap(screen.findViewById(R.id.call_activity_decline_button_view));
        assertTrue(await(() -> shadowOf(callService.get()).isStoppedBySelf()));
        assertEquals(TerminateReason.DECLINE, bobEnded.poll(30, TimeUnit.SECONDS));
        assertEquals(java.util.List.of("New contact", "Hello"), trayTexts());

        // He writes again (his call took his sequence number 2): the tray shows it.
        assertEquals(java.util.List.of("New contact", "Still there?"), bobWrites(contact, channel, 3, "Still there?"));
    }

    @Test
    public void bobsFirstMessageAfterADeclinedCallReachesHer() throws Exception {
        Contact contact = makeContacts();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Bob calls first; Alice declines on the ringing call's screen.
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(bobCalls(contact).fullScreenIntent).getSavedIntent()).setup().get();
        Finger.tap(screen.findViewById(R.id.call_activity_decline_button_view));
        assertTrue(await(() -> shadowOf(callService.get()).isStoppedBySelf()));
        // Then he writes his first message, his number 1 whatever number her store gave his call: her tray shows it.
        accounts.bobPeers.openDataChannel(contact.getTwincodeOutboundId(), contact.getPeerTwincodeOutbound().twincodeId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(await(() -> channel.state() == DataChannel.State.OPEN));
        assertTrue(bobWrites(contact, channel, 1, "Hello").contains("Hello"));
    }

    @Test
    public void withNothingStoredTheMessagesAndCallsSoundTheApplicationsDefaults() throws Exception {
        // As on a new install: the settings read this application's preferences, no sound stored.
        unnamed.AppSettings.preferenceStore = null;
        unnamed.AppSettings.init(org.robolectric.RuntimeEnvironment.getApplication());
        for (unnamed.BasePreference sound : new unnamed.BasePreference[]{unnamed.AppSettings.notificationRingtone, unnamed.AppSettings.audioCallRingtone, unnamed.AppSettings.videoCallRingtone,
                unnamed.AppSettings.notificationRingtoneEnabled, unnamed.AppSettings.audioCallRingtoneEnabled, unnamed.AppSettings.videoCallRingtoneEnabled}) {
            sound.cachedValue = null;
        }
        java.util.List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Contact contact = makeContacts();
        accounts.bobPeers.openDataChannel(contact.getTwincodeOutboundId(), contact.getPeerTwincodeOutbound().twincodeId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(await(() -> channel.state() == DataChannel.State.OPEN));

        // Bob's message shows in the tray on a channel that plays the chat sound.
        bobWrites(contact, channel, 1, "Hello");
        NotificationManager notificationManager = accounts.twinme.getSystemService(NotificationManager.class);
        Notification message = shadowOf(notificationManager).getAllNotifications().stream()
                .filter(shown -> "Hello".contentEquals(shown.extras.getCharSequence(Notification.EXTRA_TEXT))).findFirst().get();
        assertEquals(accounts.twinme.getSoundUri(3), notificationManager.getNotificationChannel(message.getChannelId()).getSound());

        // His audio call, then his video call, ring with the default ringtones of the sounds settings.
        for (int ringtone : new int[]{R.raw.audio_call_ringtone, R.raw.video_call_ringtone}) {
            bobCalls(contact.getTwincodeOutboundId(), contact.getPeerTwincodeOutbound().twincodeId, ringtone == R.raw.video_call_ringtone);
            String sound = "android.resource://" + accounts.twinme.getPackageName() + "/" + ringtone;
            assertTrue(sound, await(() -> players.stream().anyMatch(player -> player.getState() == org.robolectric.shadows.ShadowMediaPlayer.State.STARTED
                    && org.robolectric.shadows.util.DataSource.toDataSource(sound).equals(player.getDataSource()))));
            Finger.tap(Robolectric.buildActivity(CallActivity.class, shadowOf(shadowOf(callService.get()).getLastForegroundNotification().fullScreenIntent).getSavedIntent())
                    .setup().get().findViewById(R.id.call_activity_decline_button_view));
            assertTrue(await(() -> shadowOf(callService.get()).isStoppedBySelf()));
            assertEquals(TerminateReason.DECLINE, bobEnded.poll(30, TimeUnit.SECONDS));
            // The system ends the stopped call service; the next call starts it afresh.
            callService.destroy();
            callService = null;
        }
        // The calls' channel plays no sound of its own: the call service rings.
        assertNull(notificationManager.getNotificationChannel("calls").getSound());
    }

    @Test
    public void theSystemsConnectionAnswersAndHangsUpTheCall() throws Exception {
        Contact contact = makeContacts();
        // A device with the system's call integration; the application may manage its own calls.
        shadowOf(accounts.twinme.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CONNECTION_SERVICE, true);
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.MANAGE_OWN_CALLS);
        TelecomManager telecomManager = accounts.twinme.getSystemService(TelecomManager.class);
        shadowOf(telecomManager).setConnectionService(Robolectric.buildService(TelecomConnectionService.class).create().get());
        bobCalls(contact);

        // The call service tells the system of Bob's call; the system's connection rings with his name.
        assertTrue(await(() -> !shadowOf(telecomManager).getAllIncomingCalls().isEmpty()));
        Connection connection = shadowOf(telecomManager).allowIncomingCall(shadowOf(telecomManager).getOnlyIncomingCall());
        assertEquals(Connection.STATE_RINGING, connection.getState());
        assertEquals("Bob", connection.getCallerDisplayName());

        // Alice answers on the system's side: the call connects with Bob.
        connection.onAnswer();
        awaitBobConnected();
        assertTrue(await(() -> CallService.getCallState() == CallState.IN_CALL));

        // She hangs up there: Bob's side ends.
        connection.onDisconnect();
        deliver();
        assertEquals(TerminateReason.SUCCESS, bobEnded.poll(30, TimeUnit.SECONDS));
        assertTrue(await(() -> CallService.getCallState() == CallState.TERMINATED));
    }

    /** Bob's side of the calls: it opens the peer connection of each call made or accepted and keeps its states. */
    private final class BobObserver extends PeerConnectionService.PeerConnectionObserver {

        @Override
        public void onCallAccepted(UUID peerConnectionId) {
        }

        @Override
        public void onError(long requestId, ErrorCode errorCode, String errorParameter) {
        }

        @Override
        public void onCallInfoUpdate(UUID peerConnectionId, String name) {
        }

        @Override
        public void onOutgoingCallCreated(long requestId, UUID peerConnectionId) {
            bobCall = peerConnectionId;
            accounts.bobPeers.createPeerConnection(peerConnectionId, true, false, null, null, false);
        }

        @Override
        public void onIncomingCallCreated(long requestId, UUID peerConnectionId) {
            bobCall = peerConnectionId;
            accounts.bobPeers.setDataChannelHandler(peerConnectionId, (id, channel) -> (bobChannel = channel).registerObserver(new DataChannel.Observer() {
                @Override
                public void onBufferedAmountChange(long previousAmount) {
                }

                @Override
                public void onStateChange() {
                }

                @Override
                public void onMessage(DataChannel.Buffer buffer) {
                    byte[] bytes = new byte[buffer.data.remaining()];
                    buffer.data.get(bytes);
                    bobReceived.add(new String(bytes, StandardCharsets.ISO_8859_1));
                }
            }));
            accounts.bobPeers.createPeerConnection(peerConnectionId, true, false, null, null, false);
        }

        @Override
        public void onPeerTerminate(UUID peerConnectionId, TerminateReason reason) {
            bobEnded.add(reason);
        }

        @Override
        public void onCameraSwitchDone(boolean isFrontCamera) {
        }

        @Override
        public void onCameraError(String error) {
        }

        @Override
        public void onConnectionChanged(UUID peerConnectionId, PeerConnectionService.ConnectionState state) {
            bobStates.add(state);
        }

        @Override
        public void onRemoteTrack(UUID peerConnectionId, org.webrtc.MediaStreamTrack mediaTrack) {
            bobTracks.add(mediaTrack.kind());
        }

        @Override
        public void onLocalTrack(UUID peerConnectionId, org.webrtc.RtpSender sender, org.webrtc.VideoTrack videoTrack) {
        }
    }
}
