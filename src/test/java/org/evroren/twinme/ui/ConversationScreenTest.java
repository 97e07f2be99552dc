package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.webrtc.DataChannel;

import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.conversationActivity.InfoMediaActivity;
import org.evroren.twinme.ui.conversationActivity.PreviewFileActivity;
import org.evroren.twinme.ui.conversationFilesActivity.ConversationFilesActivity;
import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;
import org.evroren.twinme.ui.groups.AddGroupMemberActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivityTest;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.newConversationActivity.NewConversationActivity;
import org.evroren.twinme.ui.shareActivity.ShareActivity;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;
import org.evroren.twinme.ui.conversationActivity.PreviewMediaActivity;
import org.evroren.twinme.ui.conversationActivity.poll.CreatePollActivity;
import org.evroren.twinme.ui.conversationActivity.PreviewLocationActivity;

import mobi.skred.app.R;
import unnamed.ConfigurationPacket;
import unnamed.Contact;
import unnamed.ContactInfo;
import unnamed.GroupInvitationDescriptor;
import unnamed.DescriptorId;
import unnamed.DescriptorUpdateIQ;
import unnamed.GeolocationDescriptor;
import unnamed.GroupFactory;
import unnamed.ImageMedia;
import unnamed.InviteGroupIQ;
import unnamed.JoinGroupIQ;
import unnamed.LocationItem;
import unnamed.MediaDescriptor;
import unnamed.NamedFileDescriptor;
import unnamed.ObjectDescriptor;
import unnamed.OnGroupIQ;
import unnamed.OnPushFileIQ;
import unnamed.OnPushObjectIQ;
import unnamed.PushFileChunkIQ;
import unnamed.PollData;
import unnamed.PollItem;
import unnamed.PushFileRequest;
import unnamed.PeerLocationMapViewHolder;
import unnamed.PushGeolocationIQ;
import unnamed.PushIQ;
import unnamed.PreviewLocationMapCallback;
import unnamed.ProtocolHelper;
import unnamed.PushObjectIQ;
import unnamed.VideoDescriptor;

/**
 * The conversation screen with a contact, as the user works it: the application (Alice) and her
 * contact Bob on the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationScreenTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    private Contact contact;
    private ConversationActivity activity;
    /** Bob's end of the data channel that Alice's first message opens. */
    private DataChannel channel;

    /** Alice and Bob are contacts; she opens their conversation from the contact's screen. */
    private void openConversation() throws Exception {
        contact = accounts.makeContacts();
        Intent intent = new Intent(accounts.twinme, ConversationActivity.class);
        intent.putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        assertTrue(TwoAccounts.await(() -> activity.conversationService.conversation != null));
    }

    /** Alice types a message and sends it; it shows on her screen and reaches Bob. */
    private PushObjectIQ aliceSends(String text) throws Exception {
        int shown = activity.items.size();
        ((EditText) activity.findViewById(R.id.conversation_activity_edit_text)).setText(text);
        Finger.tap(activity.findViewById(R.id.conversation_activity_toolbar_send_rounded_view));
        if (channel == null) {
            channel = accounts.bobAcceptsNextSession();
        }
        assertTrue(TwoAccounts.await(() -> activity.items.size() > shown));
        return (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
    }

    /** Bob sends a message with that sequence on the channel. */
    private void bobSends(long sequence, String text) throws Exception {
        bobSends(sequence, text, null);
    }

    /** Bob sends a message with that sequence on the channel, a reply to the message with that id (null: none), copying allowed. */
    private void bobSends(long sequence, String text, DescriptorId replyTo) throws Exception {
        bobSends(sequence, text, replyTo, true);
    }

    /** Bob sends a message with that sequence, a reply to that id (null: none), copying allowed or not. */
    private void bobSends(long sequence, String text, DescriptorId replyTo, boolean copyAllowed) throws Exception {
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor message = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, sequence), 0L, bobTwincodeId, replyTo, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        message.description = text;
        // readOnly is the message's flag of copying allowed (a copy takes it from allowCopy; read, it defaults to true).
        message.readOnly = copyAllowed;
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 20 + sequence, 2, 22, message));
    }

    /** The texts that the conversation's item rows show, in their order, once laid out (below its header). */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        layOut(activity.listView, rows);
        return rows.subList(1, rows.size());
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The texts of a list's rows once laid out, in their order, with the rows. */
    private static List<View> layOut(androidx.recyclerview.widget.RecyclerView list, List<String> texts) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(list.getChildAt(i), text);
            texts.add(text.toString().trim());
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The engine's threads post their updates, which draw the rows again: a finger waits for a quiet screen. */
    private void quiet() throws InterruptedException {
        for (int quiet = 0; quiet < 5; ) {
            Thread.sleep(100);
            quiet = shadowOf(android.os.Looper.getMainLooper()).isIdle() && !activity.listView.isLayoutRequested() ? quiet + 1 : 0;
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Alice presses the row long, then taps the action of its menu with that title: its row. */
    private View menuAction(int row, int title) throws InterruptedException {
        assertTrue(TwoAccounts.await(() -> activity.listView.getChildCount() > row + 1));
        quiet();
        Finger.press(activity.listView.getChildAt(row + 1));
        View action = menuRow(title);
        Finger.tap(action);
        return action;
    }

    /** The row of the open menu's action with that title, as the screen lays it out. */
    private View menuRow(int title) {
        assertEquals(View.VISIBLE, activity.actionMenuView.getVisibility());
        // The menu's rows as the screen lays them out.
        androidx.recyclerview.widget.RecyclerView menu = activity.actionMenuView.findViewById(R.id.menu_item_list_view);
        assertTrue(TwoAccounts.await(() -> menu.getChildCount() > 0 && menu.getChildAt(0).getHeight() > 0));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(menu.getChildAt(i), text);
            texts.add(text.toString().trim());
        }
        int index = texts.indexOf(activity.getString(title));
        assertTrue(texts.toString(), index >= 0 && menu.getChildAt(index).getHeight() > 0);
        return menu.getChildAt(index);
    }

    @Test
    public void messagesShowOnTheirRows() throws Exception {
        openConversation();
        aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        List<String> rows = rows();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("Hi"));
        assertTrue(rows.get(1), rows.get(1).contains("Hello Alice"));
        assertNotNull(activity.listView.getChildAt(2).findViewById(R.id.base_item_activity_peer_message_item_text));

        // Bob shares a place: its row is the peer's place, and a tap on it opens the place's map.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        GeolocationDescriptor place = new GeolocationDescriptor(new DescriptorId(0, bobTwincodeId, 2), System.currentTimeMillis(), 0, 48.85, 2.35, 35.0, 0.02, 0.04, false);
        TwoAccounts.bobSend(channel, PushGeolocationIQ.SERIALIZER, new PushGeolocationIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 22, 2, 22, place));
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 3));
        assertEquals(3, rows().size());
        // Its map, once the renderer hands it over, marks his place.
        Map<String, Object> map = new HashMap<>();
        CameraUpdateFactory.zza(recorder(ICameraUpdateFactoryDelegate.class, map));
        BitmapDescriptorFactory.zza(recorder(zzi.class, map));
        ((PeerLocationMapViewHolder) activity.listView.findViewHolderForAdapterPosition(3)).onMapReady(new GoogleMap(recorder(IGoogleMapDelegate.class, map)));
        LatLng mark = ((MarkerOptions) map.get("addMarker")).getPosition();
        assertEquals(48.85, mark.latitude, 1e-9);
        assertEquals(2.35, mark.longitude, 1e-9);
        tapInRow(2, R.id.base_item_activity_peer_location_item_image_view);
        assertEquals(activity.items.get(2).descriptorId.toString(), started(activity, LocationActivity.class).getStringExtra("org.evroren.device.android.twinme.DescriptorId"));

        // With the map off, a place shows its coordinates and how to see it on the map.
        unnamed.AppSettings.showLocationMap.setEnabled(false);
        place = new GeolocationDescriptor(new DescriptorId(0, bobTwincodeId, 3), System.currentTimeMillis(), 0, 48.85, 2.35, 35.0, 0.02, 0.04, false);
        TwoAccounts.bobSend(channel, PushGeolocationIQ.SERIALIZER, new PushGeolocationIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 23, 2, 22, place));
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 4));
        assertEquals("2.35 48.85 Show location on map", rows().get(3).replace('\n', ' '));
    }

    /** A map's delegate, as Google Play services' renderer hands one over: it keeps each call's first argument. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, Map<String, Object> calls) {
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args == null ? null : args[0]);
            Class<?> result = method.getReturnType();
            return result == int.class ? 0 : result.isInterface() ? recorder(result, calls) : null;
        });
    }

    /** A finger's tap on the view with that id (0: the row) in the row of that item, as the screen lays the row out in sight. */
    private void tapInRow(int item, int id) {
        Finger.tap(id == 0 ? rowOf(item) : rowOf(item).findViewById(id));
    }

    /** The row of that item as the screen lays it out in sight. */
    private View rowOf(int item) {
        activity.listView.scrollToPosition(item + 1);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return activity.listView.findViewHolderForAdapterPosition(item + 1).itemView;
    }

    /** The text that the view with that id shows in the row of that item, once laid out. */
    private String shown(int item, int id) {
        rows();
        return ((TextView) activity.listView.getChildAt(item + 1).findViewById(id)).getText().toString();
    }

    @Test
    public void linksAndVideosShowOnTheirRows() throws Exception {
        openConversation();
        aliceSends("Menu at https://example.invalid/menu");
        bobSends(1, "https://example.invalid/lunch");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        assertEquals("Menu at https://example.invalid/menu", shown(0, R.id.base_item_activity_link_item_text));
        assertEquals("https://example.invalid/lunch", shown(1, R.id.base_item_activity_peer_link_item_text));

        // Bob sends a video: its row shows its length, and a tap on it opens it full screen.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor common = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 2), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        VideoDescriptor video = new VideoDescriptor(new MediaDescriptor(common, "clip.mp4", "video/mp4", 4, 0, false), 320, 240, 65);
        TwoAccounts.bobSend(channel, PushFileRequest.TYPE, new PushFileRequest(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 23, 2, 22, video));
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 3));
        assertEquals("01:05", shown(2, R.id.base_item_activity_peer_video_item_duration_text_view));
        tapInRow(2, R.id.base_item_activity_peer_video_item_layout_container);
        assertEquals(activity.items.get(2).descriptorId.toString(), started(activity, FullscreenMediaActivity.class).getStringExtra("org.evroren.device.android.twinme.DescriptorId"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aGroupInvitationShowsOnItsRow() throws Exception {
        contact = accounts.makeContacts();

        // Alice invites Bob to her group from its screen; their conversation shows the invitation.
        ShowGroupActivity group = Robolectric.buildActivity(ShowGroupActivity.class, CreateGroupActivityTest.createGroup(accounts, "Friends")).setup().get();
        CreateGroupActivityTest.inviteFromPicker(group, 0);
        Intent intent = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 1));
        assertEquals("Friends\nInvitation pending", shown(0, R.id.base_item_activity_invitation_item_message_view));
    }

    /** The conversation with Bob opened on a shown screen, which lays its rows out itself. */
    private ConversationActivity showConversation() {
        Intent intent = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, intent).setup().visible().get();
        assertTrue(TwoAccounts.await(() -> screen.conversationService.conversation != null));
        return screen;
    }

    /** Bob invites Alice to his group of the given name on his channel; gives the group's twincode. */
    private UUID bobInvitesTo(String name, int sequence) throws Exception {
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        UUID group = UUID.fromString(accounts.bobRequest(null, java.util.Collections.singletonMap("name", name), null));
        long now = System.currentTimeMillis();
        GroupInvitationDescriptor invitation = new GroupInvitationDescriptor(new DescriptorId(0, bobTwincodeId, sequence), group, group, name, null, now, now, 0);
        invitation.contactId = group;
        invitation.invitationId = group;
        invitation.replyTo = name;
        TwoAccounts.bobSend(channel, InviteGroupIQ.SERIALIZER, new InviteGroupIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 2 + sequence, 2, 22, invitation));
        assertTrue(TwoAccounts.await(() -> shownRows(activity.listView).contains("Group invitation\n" + name)));
        assertEquals("on-invite-group", ((PushIQ) OnGroupIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).action);
        return group;
    }

    /** A finger's tap on the invitation's row opens its screen, which reads the group's name. */
    private AcceptGroupInvitationActivity openInvitation(String name) {
        Finger.tap(activity.listView.getChildAt(shownRows(activity.listView).indexOf("Group invitation\n" + name)));
        AcceptGroupInvitationActivity accept = Robolectric.buildActivity(AcceptGroupInvitationActivity.class, started(activity, AcceptGroupInvitationActivity.class)).setup().get();
        assertTrue(TwoAccounts.await(() -> accept.isOpenAnimationEnded && name.equals(TwoAccounts.words(accept, R.id.accept_group_invitation_activity_title_view))));
        return accept;
    }

    @Test
    public void aGroupInvitationFromBobIsAcceptedFromItsRow() throws Exception {
        contact = accounts.makeContacts();
        activity = showConversation();

        // Bob invites Alice to his groups Club and Chess on a channel of his own: each row shows its invitation with the group's name.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        accounts.bobPeers.openDataChannel(contact.getTwincodeOutboundId(), bobTwincodeId, accounts::bobChannel);
        channel = accounts.bobChannels.poll(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        UUID club = bobInvitesTo("Club", 1);
        bobInvitesTo("Chess", 2);

        // Each row opens its invitation, named by its group; Alice joins Club, her join-group reaches Bob.
        openInvitation("Chess");
        AcceptGroupInvitationActivity accept = openInvitation("Club");
        Finger.tap(accept.findViewById(R.id.accept_group_invitation_activity_accept_view));
        assertTrue(TwoAccounts.await(accept::isFinishing));
        assertEquals(club, ((JoinGroupIQ) JoinGroupIQ.PROVIDER.deserialize(null, accounts.bobNextPacket())).invitation.groupTwincodeId);

        // The conversation opened again shows the invitation's row too.
        ConversationActivity again = showConversation();
        assertTrue(TwoAccounts.await(() -> shownRows(again.listView).contains("Group invitation\nClub")));
    }

    @Test
    public void aMessageIsEditedFromItsMenu() throws Exception {
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        TwoAccounts.bobSend(channel, OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(sent.to, sent.from, sent.id, sent.requestId, 2, 22, System.currentTimeMillis()));
        // Once its row tells that Bob received it, she presses it.
        assertTrue(TwoAccounts.await(() -> ((ObjectDescriptor) accounts.twinme.core.conversationService.store.findById(sent.objectDescriptor.id)).receiveDate > 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        menuAction(0, R.string.application_edit);
        EditText editText = activity.findViewById(R.id.conversation_activity_edit_text);
        assertEquals("Hi", editText.getText().toString());
        editText.setText("Hi there");
        Finger.tap(activity.editMessageView);
        assertTrue(TwoAccounts.await(() -> rows().get(0).contains("Hi there")));
        assertEquals("Hi there", ((ObjectDescriptor) accounts.twinme.core.conversationService.store.findById(sent.objectDescriptor.id)).description);

        // The new text reaches Bob, as the update of the message he has.
        DescriptorUpdateIQ iq = (DescriptorUpdateIQ) accounts.bobNextBinary(DescriptorUpdateIQ.SERIALIZER);
        assertEquals(sent.objectDescriptor.id.sequenceId, iq.descriptorId.sequenceId);
        assertEquals("Hi there", iq.text);

        // Bob edits his message: its new text shows on Alice's row.
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        DescriptorId bobMessage = new DescriptorId(0, contact.getPeerTwincodeOutbound().twincodeId, 1);
        TwoAccounts.bobSendBinary(channel, DescriptorUpdateIQ.SERIALIZER, new DescriptorUpdateIQ(DescriptorUpdateIQ.SERIALIZER, 31, bobMessage, System.currentTimeMillis(), "Hello again", null, null));
        assertTrue(TwoAccounts.await(() -> rows().get(1).contains("Hello again")));
    }

    @Test
    public void bobsUpdateOfHerMessageIsRefused() throws Exception {
        // Bob sends an update naming the message Alice wrote: it is answered as not applied, and her row keeps her text.
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        TwoAccounts.bobSendBinary(channel, DescriptorUpdateIQ.SERIALIZER, new DescriptorUpdateIQ(DescriptorUpdateIQ.SERIALIZER, 31, sent.objectDescriptor.id, System.currentTimeMillis(), "Bye", null, null));
        assertEquals(-1L, ((unnamed.IdentifierFactory) accounts.bobNextBinary(unnamed.DescriptorSchemas.SCHEMA)).time);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(rows().get(0), rows().get(0).contains("Hi") && !rows().get(0).contains("Bye"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aMessageIsRepliedToFromItsMenu() throws Exception {
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        TwoAccounts.bobSend(channel, OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(sent.to, sent.from, sent.id, sent.requestId, 2, 22, System.currentTimeMillis()));
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        assertEquals("on-push-object", ((OnPushObjectIQ) OnPushObjectIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).action);
        menuAction(1, R.string.conversation_view_menu_item_view_reply_title);
        assertEquals(View.VISIBLE, activity.replyView.getVisibility());
        StringBuilder reply = new StringBuilder();
        collect(activity.replyView, reply);
        assertTrue(reply.toString(), reply.toString().contains("Hello Alice"));
        assertEquals(View.GONE, activity.actionMenuView.getVisibility());
        // On a phone the reply bar shows the quoted text under its title, and its close button at the title's end.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View title = activity.replyView.titleView, content = activity.replyView.contentView;
        View close = activity.findViewById(R.id.conversation_activity_reply_view_close);
        assertTrue(title.getHeight() > 0 && content.getTop() >= title.getBottom() && close.getHeight() > 0);
        assertTrue(close.getLeft() >= title.getRight() && close.getTop() < title.getBottom());

        // The input row stays in sight under the bar: she types her answer and sends it, Bob receives it and the bar closes.
        Finger.tap(activity.findViewById(R.id.conversation_activity_edit_text));
        PushObjectIQ answer = aliceSends("Answer");
        assertEquals("Answer", answer.objectDescriptor.description);
        assertEquals(View.GONE, activity.replyView.getVisibility());
        // Her answer reaches Bob linked to his message, her store keeps the link, and her row shows his message above her answer.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        assertEquals(new DescriptorId(0, bobTwincodeId, 1), answer.objectDescriptor.replyToId);
        assertEquals(1, accounts.twinme.core.conversationService.store.findById(answer.objectDescriptor.id).replyToId.sequenceId);
        assertTrue(TwoAccounts.await(() -> rows().size() == 3 && rows().get(2).equals("Hello Alice\nAnswer")));

        // Bob's "Sure", a reply to her "Hi", shows on her screen with "Hi" in its reply preview.
        bobSends(2, "Sure", new DescriptorId(0, contact.getTwincodeOutboundId(), sent.objectDescriptor.id.sequenceId));
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 4));
        TextView[] preview = new TextView[1];
        assertTrue(TwoAccounts.await(() -> (preview[0] = rowOf(3).findViewById(R.id.base_item_activity_peer_message_item_reply_text)).isShown()
                && preview[0].getHeight() > 0 && "Hi".equals(preview[0].getText().toString())));
        // Its words are readable: they stand out from the screen behind them.
        int screen = ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(preview[0].getCurrentTextColor(), screen) >= 4.5);
        assertTrue(rows().get(3), rows().get(3).endsWith("Sure"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aSwipeOnAMessageOpensItsReply() throws Exception {
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        TwoAccounts.bobSend(channel, OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(sent.to, sent.from, sent.id, sent.requestId, 2, 22, System.currentTimeMillis()));
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        assertEquals("on-push-object", ((OnPushObjectIQ) OnPushObjectIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).action);
        // Bob's row dragged towards the start opens the reply bar with his text; her answer reaches Bob linked to it.
        quiet();
        Finger.swipe(rowOf(1), -activity.listView.getWidth() / 3f);
        StringBuilder reply = new StringBuilder();
        collect(activity.replyView, reply);
        assertTrue(reply.toString(), activity.replyView.isShown() && reply.toString().contains("Hello Alice"));
        PushObjectIQ answer = aliceSends("Answer");
        assertEquals(new DescriptorId(0, contact.getPeerTwincodeOutbound().twincodeId, 1), answer.objectDescriptor.replyToId);
        // Her own "Hi" dragged towards the end opens it with hers.
        quiet();
        Finger.swipe(rowOf(0), activity.listView.getWidth() / 3f);
        reply.setLength(0);
        collect(activity.replyView, reply);
        assertTrue(reply.toString(), activity.replyView.isShown() && reply.toString().contains("Hi") && !reply.toString().contains("Hello Alice"));
    }

    @Test
    public void bobsConversationShowsHisAvatar() throws Exception {
        openConversation();
        // The header's avatar, as the screen lays it out, shows an image.
        org.evroren.twinme.utils.CircularImageView avatar = activity.findViewById(R.id.conversation_activity_avatar_view);
        assertTrue(TwoAccounts.await(() -> avatar.isShown() && avatar.getWidth() > 0 && avatar.ready));
    }

    @Test
    public void theRowsAreCoveredWhileAnItemsMenuIsOpen() throws Exception {
        openConversation();
        aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2 && activity.listView.getChildCount() == 3));
        assertEquals(View.INVISIBLE, activity.listView.getChildAt(0).getVisibility());
        // Bob's message pressed long, once it is read and its row drawn again (the screen still): while
        // its menu is open, the header's overlay covers the row.
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.conversationService.store.findById(activity.items.get(1).descriptorId).readTime > 0));
        quiet();
        Finger.press(activity.listView.getChildAt(2));
        assertTrue(TwoAccounts.await(() -> activity.listView.getChildAt(0).getVisibility() == View.VISIBLE));
        // A tap beside the menu (below his row, which the menu and its reactions lie above) closes it and uncovers the row.
        Finger.tapBare(activity.overlayView, 0.9f);
        assertTrue(TwoAccounts.await(() -> activity.listView.getChildAt(0).getVisibility() == View.INVISIBLE));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aReactionIsGivenFromTheMenu() throws Exception {
        openConversation();
        // Her message has a link: her row of it has a strip of reactions.
        PushObjectIQ sent = aliceSends("Hi, see https://example.invalid/menu");
        TwoAccounts.bobSend(channel, OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(sent.to, sent.from, sent.id, sent.requestId, 2, 22, System.currentTimeMillis()));
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2 && activity.listView.getChildCount() == 3));
        assertEquals("on-push-object", ((OnPushObjectIQ) OnPushObjectIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).action);

        // Alice presses Bob's message: the reactions show beside it, clear of its menu; her tap on the first one reaches Bob.
        Finger.press(activity.listView.getChildAt(2));
        androidx.recyclerview.widget.RecyclerView strip = activity.menuReactionView.findViewById(R.id.menu_reaction_list_view);
        assertTrue(TwoAccounts.await(() -> strip.getChildCount() > 1 && strip.getChildAt(0).getHeight() > 0));
        int tapped = shadowOf(((android.widget.ImageView) strip.getChildAt(0).findViewById(R.id.menu_reaction_child_image)).getDrawable()).getCreatedFromResId();
        Finger.tap(strip.getChildAt(0));
        assertTrue(TwoAccounts.await(() -> !accounts.bobReceived.isEmpty()));
        unnamed.AnnotationsIQ reaction = (unnamed.AnnotationsIQ) accounts.bobNextBinary(unnamed.UpdateAnnotationsIQ.TYPE_DESCRIPTOR);
        assertEquals(1, reaction.descriptorId.sequenceId);
        assertEquals(1, reaction.annotations.get(contact.getTwincodeOutboundId()).size());

        // The row of Bob's message shows her reaction under it: its strip has a size, and its one row the tapped reaction's image.
        androidx.recyclerview.widget.RecyclerView[] shown = new androidx.recyclerview.widget.RecyclerView[1];
        assertTrue(TwoAccounts.await(() -> (shown[0] = activity.listView.getChildAt(2).findViewById(R.id.base_item_activity_peer_message_item_annotation_view)).isShown()
                && shown[0].getHeight() > 0 && shown[0].getChildCount() == 1));
        android.widget.ImageView image = shown[0].getChildAt(0).findViewById(R.id.base_item_activity_annotation_item_image_view);
        assertTrue(image.isShown() && image.getWidth() > 0 && image.getHeight() > 0);
        assertEquals(tapped, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Bob gives his message the same reaction: the strip shows it once, counted twice.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        bobReacts(new DescriptorId(0, bobTwincodeId, 1), reaction.annotations.get(contact.getTwincodeOutboundId()).get(0));
        TextView[] count = new TextView[1];
        assertTrue(TwoAccounts.await(() -> (shown[0] = activity.listView.getChildAt(2).findViewById(R.id.base_item_activity_peer_message_item_annotation_view)).getChildCount() == 1
                && (count[0] = shown[0].getChildAt(0).findViewById(R.id.base_item_activity_annotation_item_count_view)).isShown()));
        assertTrue(count[0].getWidth() > 0);
        assertEquals("2", count[0].getText().toString());

        // Bob gives her message reaction 2, a love: her row shows its image, before her edit button.
        bobReacts(new DescriptorId(0, contact.getTwincodeOutboundId(), sent.objectDescriptor.id.sequenceId), new unnamed.AnnotationEntry(unnamed.ReactionType.LIKE, 2));
        assertTrue(TwoAccounts.await(() -> (shown[0] = activity.listView.getChildAt(1).findViewById(R.id.base_item_activity_link_item_annotation_view)).isShown()
                && shown[0].getChildCount() == 2));
        image = shown[0].getChildAt(0).findViewById(R.id.base_item_activity_annotation_item_image_view);
        assertTrue(image.isShown() && image.getWidth() > 0);
        assertEquals(R.drawable.reaction_love, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Bob's reaction to the message with that id reaches Alice, as his application sends it. */
    private void bobReacts(DescriptorId message, unnamed.AnnotationEntry given) throws Exception {
        java.util.HashMap<UUID, List<unnamed.AnnotationEntry>> his = new java.util.HashMap<>();
        his.put(contact.getPeerTwincodeOutbound().twincodeId, List.of(given));
        TwoAccounts.bobSendBinary(channel, unnamed.UpdateAnnotationsIQ.TYPE_DESCRIPTOR, new unnamed.AnnotationsIQ(unnamed.UpdateAnnotationsIQ.TYPE_DESCRIPTOR, 50 + message.sequenceId, message, 1, his));
    }

    @Test
    public void aMessageIsDeletedFromItsMenu() throws Exception {
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        menuAction(0, R.string.conversation_view_menu_item_view_delete_title);
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.conversationService.store.findById(sent.objectDescriptor.id) == null));
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 1));
        assertTrue(rows().get(0).contains("Hello Alice"));

        // Bob's message is deleted on her side from its menu.
        menuAction(0, R.string.conversation_view_menu_item_view_delete_title);
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.conversationService.store.findById(new DescriptorId(0, contact.getPeerTwincodeOutbound().twincodeId, 1)) == null));
        assertTrue(TwoAccounts.await(() -> activity.items.isEmpty() && rows().isEmpty()));
    }

    /** The next deletion that reaches Bob, her read notices passing by: its type and the descriptor's id. */
    private String bobNextDeletion() throws Exception {
        unnamed.UpdateDescriptorTimestampIQ iq;
        do {
            iq = (unnamed.UpdateDescriptorTimestampIQ) unnamed.UpdateDescriptorTimestampIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket(true));
        } while (iq.timestampType == 1);
        return iq.timestampType + " " + iq.descriptorId;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void deletionsReachThePeer() throws Exception {
        openConversation();
        PushObjectIQ hi = aliceSends("Hi");
        TwoAccounts.bobSend(channel, OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(hi.to, hi.from, hi.id, hi.requestId, 2, 22, System.currentTimeMillis()));
        bobSends(1, "Hello Alice");
        bobSends(2, "Bye");
        assertTrue(TwoAccounts.await(() -> rows().size() == 3));

        // She deletes her "Hi": Bob is asked to delete his copy (PEER_DELETE).
        menuAction(0, R.string.conversation_view_menu_item_view_delete_title);
        assertEquals("3 " + hi.objectDescriptor.id, bobNextDeletion());
        // Bob deletes his "Hello Alice": it leaves her store, and her row stays, marked deleted.
        UUID bob = contact.getPeerTwincodeOutbound().twincodeId;
        TwoAccounts.bobSend(channel, unnamed.UpdateDescriptorTimestampIQ.SERIALIZER, new unnamed.UpdateDescriptorTimestampIQ(hi.to, hi.from, 30, 2, 22, 3, new DescriptorId(0, bob, 1), System.currentTimeMillis()));
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.conversationService.store.findById(new DescriptorId(0, bob, 1)) == null && activity.items.get(0).deleted));
        quiet();
        assertTrue(rows().toString(), rows().size() == 2 && rows().get(0).contains("Hello Alice"));
        // Her row shows the deleted state beside his text.
        View state = activity.listView.getChildAt(1).findViewById(R.id.base_item_activity_peer_item_state_view);
        assertTrue(state.isShown() && state.getWidth() > 0);
        assertEquals(R.drawable.deleted_state, shadowOf(state.getBackground()).getCreatedFromResId());
        // She deletes his "Bye": he hears that she deleted her copy (DELETE).
        menuAction(1, R.string.conversation_view_menu_item_view_delete_title);
        assertEquals("2 " + new DescriptorId(0, bob, 2), bobNextDeletion());
        // Her Delete of his "Hello Alice", which he deleted, drops its row.
        menuAction(0, R.string.conversation_view_menu_item_view_delete_title);
        assertTrue(TwoAccounts.await(() -> activity.items.isEmpty() && rows().isEmpty()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aMessagesMenuDimsTheActionsNotAllowed() throws Exception {
        openConversation();
        PushObjectIQ hi = aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> rows().size() == 2));
        // Bob deletes his "Hello Alice": in its menu, Copy is dimmed and her tap on it copies nothing.
        TwoAccounts.bobSend(channel, unnamed.UpdateDescriptorTimestampIQ.SERIALIZER, new unnamed.UpdateDescriptorTimestampIQ(hi.to, hi.from, 30, 2, 22, 3, new DescriptorId(0, contact.getPeerTwincodeOutbound().twincodeId, 1), System.currentTimeMillis()));
        assertTrue(TwoAccounts.await(() -> activity.items.get(1).deleted));
        View copy = menuAction(1, R.string.conversation_view_menu_item_view_copy_title);
        assertEquals(0.5f, copy.getAlpha(), 0f);
        assertFalse(((android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        // Reply, still allowed, is drawn plainly and opens the reply bar.
        View reply = menuRow(R.string.conversation_view_menu_item_view_reply_title);
        assertEquals(1f, reply.getAlpha(), 0f);
        Finger.tap(reply);
        assertTrue(activity.replyView.isShown());
        // His "Secret", sent without copying allowed: its Copy is dimmed too.
        bobSends(2, "Secret", null, false);
        assertTrue(TwoAccounts.await(() -> rows().size() == 3));
        assertEquals(0.5f, menuAction(2, R.string.conversation_view_menu_item_view_copy_title).getAlpha(), 0f);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theConversationIsResetFromTheAttachmentMenu() throws Exception {
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));

        // Alice picks the reset in the "+" menu and confirms it: both messages leave her screen and her store.
        attach(R.string.conversation_view_menu_reset);
        ViewGroup layout = activity.findViewById(R.id.conversation_activity_layout);
        unnamed.ResetConfirmView confirm = (unnamed.ResetConfirmView) layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(TwoAccounts.await(() -> confirm.confirmView.isShown() && confirm.confirmView.getHeight() > 0));
        Finger.tap(confirm.confirmView);
        assertTrue(TwoAccounts.await(() -> activity.items.isEmpty() && rows().isEmpty()));
        assertNull(accounts.twinme.core.conversationService.store.findById(sent.objectDescriptor.id));
        assertNull(accounts.twinme.core.conversationService.store.findById(new DescriptorId(0, contact.getPeerTwincodeOutbound().twincodeId, 1)));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theResetReachesBob() throws Exception {
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        TwoAccounts.bobSend(channel, OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(sent.to, sent.from, sent.id, sent.requestId, 2, 22, System.currentTimeMillis()));
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        assertEquals("on-push-object", ((OnPushObjectIQ) OnPushObjectIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).action);
        // Reset → Confirm: Bob is asked to clear his copy, his message (sequence 1) and hers.
        attach(R.string.conversation_view_menu_reset);
        ViewGroup layout = activity.findViewById(R.id.conversation_activity_layout);
        unnamed.ResetConfirmView confirm = (unnamed.ResetConfirmView) layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(TwoAccounts.await(() -> confirm.confirmView.isShown() && confirm.confirmView.getHeight() > 0));
        Finger.tap(confirm.confirmView);
        unnamed.ResetConversationIQ reset = (unnamed.ResetConversationIQ) unnamed.ResetConversationIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        assertEquals(2L, reset.peerMinSequenceId);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theResetPanelGoesOnEitherAnswer() throws Exception {
        openConversation();
        aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        ViewGroup layout = activity.findViewById(R.id.conversation_activity_layout);
        // Reset → Cancel: the panel goes, both messages stay and "+" opens its menu again; Reset → Confirm: the panel goes with them.
        for (boolean confirmed : new boolean[]{false, true}) {
            attach(R.string.conversation_view_menu_reset);
            unnamed.ResetConfirmView panel = (unnamed.ResetConfirmView) layout.getChildAt(layout.getChildCount() - 1);
            View answer = confirmed ? panel.confirmView : panel.cancelView;
            assertTrue(TwoAccounts.await(() -> answer.isShown() && answer.getHeight() > 0));
            Finger.tap(answer);
            assertTrue(TwoAccounts.await(() -> panel.getParent() == null && rows().size() == (confirmed ? 0 : 2)));
        }
        Finger.tap(activity.findViewById(R.id.conversation_activity_toolbar_menu_rounded_view));
        assertTrue(activity.menuOverlay != null && activity.menuOverlay.isShown());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void bobsEphemeralMessageIsMarkedReadOnceShown() throws Exception {
        contact = accounts.makeContacts();
        activity = showConversation();
        aliceSends("Hi");

        // Bob sends "Secret", which expires 5 s after it is read: shown on Alice's screen, it is marked read in her store.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor secret = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 5000);
        secret.description = "Secret";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 21, 2, 22, secret));
        assertTrue(TwoAccounts.await(() -> shownRows(activity.listView).stream().anyMatch(row -> row.contains("Secret"))));
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.conversationService.store.findById(secret.descriptorId).readTime > 0));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aMessageReadIsToldToItsSender() throws Exception {
        openConversation();
        PushObjectIQ hi = aliceSends("Hi");
        TwoAccounts.bobSend(channel, OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(hi.to, hi.from, hi.id, hi.requestId, 2, 22, System.currentTimeMillis()));

        // Bob's "Hello Alice" shown on her screen: after her answer to his push, he hears that she read it.
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> rows().size() == 2));
        assertEquals(21, ((OnPushObjectIQ) OnPushObjectIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).requestId);
        unnamed.UpdateDescriptorTimestampIQ read = (unnamed.UpdateDescriptorTimestampIQ) unnamed.UpdateDescriptorTimestampIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket(true));
        assertEquals(1, read.timestampType);
        assertEquals(new DescriptorId(0, contact.getPeerTwincodeOutbound().twincodeId, 1).toString(), read.descriptorId.toString());

        // Her "Hi" shown on Bob's side, he tells her so: her info screen for "Hi" shows it seen by Bob.
        TwoAccounts.bobSend(channel, unnamed.UpdateDescriptorTimestampIQ.SERIALIZER, new unnamed.UpdateDescriptorTimestampIQ(hi.to, hi.from, 9, 2, 22, 1, hi.objectDescriptor.id, System.currentTimeMillis()));
        accounts.bobNextPacket();
        menuAction(0, R.string.conversation_view_menu_item_view_info_title);
        InfoItemActivity info = Robolectric.buildActivity(InfoItemActivity.class, started(activity, InfoItemActivity.class)).setup().get();
        List<String> texts = new ArrayList<>();
        assertTrue(TwoAccounts.await(() -> {
            texts.clear();
            layOut(info.findViewById(R.id.info_item_list_view), texts);
            return texts.contains("Seen");
        }));
        assertTrue(texts.toString(), texts.get(texts.indexOf("Seen") + 1).startsWith("Bob "));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void herMessageShowsItsStateUntilBobHasReadIt() throws Exception {
        openConversation();
        PushObjectIQ hi = aliceSends("Hi");
        // Her "Hi" shows sent beside its text; Bob's receipt makes it received.
        assertTrue(TwoAccounts.await(() -> state(0) == R.drawable.sending_state));
        TwoAccounts.bobSend(channel, OnPushObjectIQ.SERIALIZER, new OnPushObjectIQ(hi.to, hi.from, hi.id, hi.requestId, 2, 22, System.currentTimeMillis()));
        assertTrue(TwoAccounts.await(() -> state(0) == R.drawable.received_state));
        // Bob has read it: in its place, his avatar (-1).
        TwoAccounts.bobSend(channel, unnamed.UpdateDescriptorTimestampIQ.SERIALIZER, new unnamed.UpdateDescriptorTimestampIQ(hi.to, hi.from, 9, 2, 22, 1, hi.objectDescriptor.id, System.currentTimeMillis()));
        assertTrue(TwoAccounts.await(() -> state(0) == -1));
    }

    /** The state that her row of that item shows, as the screen lays it out: its drawable, -1 for an avatar, 0 for none. */
    private int state(int item) {
        org.evroren.twinme.utils.AvatarView view = (org.evroren.twinme.utils.AvatarView) org.evroren.twinme.ui.spaces.SpacesTest.views(rowOf(item), org.evroren.twinme.utils.AvatarView.class, new ArrayList<>()).get(0);
        if (!view.isShown() || view.getWidth() == 0) {
            return 0;
        }
        return view.getBackground() != null ? shadowOf(view.getBackground()).getCreatedFromResId() : view.imagePaint != null ? -1 : 0;
    }

    /** The countdown that the row of that item shows, as the screen lays it out (its share of the time left). */
    private float countdown(int item, int id) {
        return ((org.evroren.twinme.utils.EphemeralView) rowOf(item).findViewById(id)).progress;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void bobsEphemeralMessageCountsDownAndGoes() throws Exception {
        contact = accounts.makeContacts();
        activity = showConversation();
        aliceSends("Hi");

        // Bob's "Vanish", 3 s once read: shown on her screen, it is read, and its row counts down.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor vanish = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 3000);
        vanish.description = "Vanish";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 21, 2, 22, vanish));
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2 && countdown(1, R.id.base_item_activity_peer_message_item_ephemeral_view) < 1.0f));

        // Its time runs from its read date, the wall clock's; the countdown runs on the screen's clock: at its end it is gone.
        Thread.sleep(3000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> rows().size() == 1 && activity.items.size() == 1));
        assertTrue(rows().get(0), rows().get(0).contains("Hi"));

        // Reopened, the conversation shows it no more.
        activity = showConversation();
        assertTrue(TwoAccounts.await(() -> !activity.items.isEmpty()));
        quiet();
        assertEquals(1, rows().size());
        assertTrue(rows().get(0), rows().get(0).contains("Hi"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void herEphemeralFileCountsDownOnceBobHasReadIt() throws Exception {
        // Her messages expire 3 s after they are read; she sends a file.
        contact = accounts.makeContacts();
        accounts.twinme.twinmeContext.getDefaultSpaceSettings().putBoolean("AllowEphemeralMessage", true);
        accounts.twinme.twinmeContext.getDefaultSpaceSettings().putString("TimeoutEphemeralMessage", "3");
        activity = showConversation();
        ShadowActivity.IntentForResult preview = alicePicksAFile();
        PreviewFileActivity previewActivity = Robolectric.buildActivity(PreviewFileActivity.class, preview.intent).setup().get();
        assertTrue(TwoAccounts.await(() -> previewActivity.canSend));
        Finger.tap(previewActivity.findViewById(R.id.preview_activity_send_clickable_view));
        shadowOf(activity).receiveResult(preview.intent, shadowOf(previewActivity).getResultCode(), shadowOf(previewActivity).getResultIntent());
        channel = accounts.bobAcceptsNextSession();
        PushFileRequest push = (PushFileRequest) PushFileRequest.TYPE.deserialize(null, accounts.bobNextPacket());
        assertEquals(3000, push.fileDescriptor.expireTimeout);
        assertTrue(TwoAccounts.await(() -> !activity.items.isEmpty()));
        assertEquals(1.0f, countdown(0, R.id.base_item_activity_file_item_ephemeral_view), 0.0f);

        // Bob has read it: her row counts down.
        TwoAccounts.bobSend(channel, unnamed.UpdateDescriptorTimestampIQ.SERIALIZER, new unnamed.UpdateDescriptorTimestampIQ(push.to, push.from, 9, 2, 22, 1, push.fileDescriptor.id, System.currentTimeMillis()));
        assertTrue(TwoAccounts.await(() -> countdown(0, R.id.base_item_activity_file_item_ephemeral_view) < 1.0f));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void herEphemeralMessageCountsDownOnceBobHasReadIt() throws Exception {
        // Her messages expire 3 s after they are read; she types "Secret" and sends it: its row shows a full dial.
        contact = accounts.makeContacts();
        accounts.twinme.twinmeContext.getDefaultSpaceSettings().putBoolean("AllowEphemeralMessage", true);
        accounts.twinme.twinmeContext.getDefaultSpaceSettings().putString("TimeoutEphemeralMessage", "3");
        activity = showConversation();
        PushObjectIQ push = aliceSends("Secret");
        assertEquals(3000, push.objectDescriptor.expireTimeout);
        quiet();
        assertTrue(dial(0).isShown() && dial(0).getWidth() > 0);
        assertEquals(1.0f, dial(0).progress, 0.0f);

        // Bob has read it: her row counts down.
        TwoAccounts.bobSend(channel, unnamed.UpdateDescriptorTimestampIQ.SERIALIZER, new unnamed.UpdateDescriptorTimestampIQ(push.to, push.from, 9, 2, 22, 1, push.objectDescriptor.id, System.currentTimeMillis()));
        assertTrue(TwoAccounts.await(() -> dial(0).progress < 1.0f));
    }

    /** The dial of her text row of that item, as the screen lays it out. */
    private org.evroren.twinme.utils.EphemeralView dial(int item) {
        return (org.evroren.twinme.utils.EphemeralView) org.evroren.twinme.ui.spaces.SpacesTest.views(rowOf(item), org.evroren.twinme.utils.EphemeralView.class, new ArrayList<>()).get(0);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void selectedMessagesAreDeletedFromTheSelectionBar() throws Exception {
        openConversation();
        PushObjectIQ sent = aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        // She selects Bob's message from its menu, then her own with a tap on it: the bar counts both, her row shows its mark.
        menuAction(1, R.string.application_select_more);
        TextView count = activity.findViewById(R.id.conversation_files_activity_item_selected_action_text_view);
        assertTrue(count.isShown());
        assertEquals("1 item selected", count.getText().toString());
        quiet();
        tapInRow(0, 0);
        assertEquals("2 items selected", count.getText().toString());
        assertNotNull(((TextView) ((ViewGroup) rowOf(0)).getChildAt(1)).getCompoundDrawablesRelative()[0]);
        // Both rows are in sight, above the bar.
        quiet();
        int[] bar = new int[2];
        activity.selectionView.getLocationInWindow(bar);
        int[] list = new int[2];
        activity.listView.getLocationInWindow(list);
        for (int item = 0; item < 2; item++) {
            View row = activity.listView.findViewHolderForAdapterPosition(item + 1).itemView;
            int[] at = new int[2];
            row.getLocationInWindow(at);
            assertTrue(item + ": " + at[1] + "+" + row.getHeight() + " bar " + bar[1], row.isShown() && at[1] >= list[1] && at[1] + row.getHeight() <= bar[1]);
        }
        // The bar's delete takes both off the screen and out of the store.
        Finger.tap(activity.findViewById(R.id.conversation_files_activity_item_selected_action_delete_view));
        unnamed.ConversationStore store = accounts.twinme.core.conversationService.store;
        assertTrue(TwoAccounts.await(() -> store.findById(sent.objectDescriptor.id) == null
                && store.findById(new DescriptorId(0, contact.getPeerTwincodeOutbound().twincodeId, 1)) == null));
        assertTrue(TwoAccounts.await(() -> activity.items.isEmpty() && rows().isEmpty()));
        // The toolbar's cancel ends the selection: the bar goes, the editor comes back.
        assertTrue(TwoAccounts.await(() -> activity.findViewById(R.id.cancel_action) != null && activity.findViewById(R.id.cancel_action).getWidth() > 0));
        Finger.tap(activity.findViewById(R.id.cancel_action));
        assertFalse(count.isShown());
        assertTrue(activity.findViewById(R.id.conversation_activity_edit_text).isShown());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aMessageNotToBeCopiedIsNotSharedFromTheSelectionBar() throws Exception {
        openConversation();
        aliceSends("Hi");
        bobSends(1, "Secret", null, false);
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        // She selects Bob's "Secret", sent without copying allowed, and her "Hi", then taps the bar's share: only "Hi" goes.
        menuAction(1, R.string.application_select_more);
        quiet();
        tapInRow(0, 0);
        Finger.tap(activity.findViewById(R.id.conversation_files_activity_item_selected_action_share_view));
        Intent chooser = startedForResult(intent -> Intent.ACTION_CHOOSER.equals(intent.getAction())).intent;
        assertEquals("Hi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The next screen that the conversation started for a result, of those that it names. */
    private ShadowActivity.IntentForResult startedForResult(java.util.function.Predicate<Intent> kind) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(TwoAccounts.await(() -> {
            ShadowActivity.IntentForResult next;
            while (started[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                started[0] = kind.test(next.intent) ? next : null;
            }
            return started[0] != null;
        }));
        return started[0];
    }

    /** Alice opens the attachment menu and taps its entry with that title. */
    private void attach(int title) {
        Finger.tap(activity.findViewById(R.id.conversation_activity_toolbar_menu_rounded_view));
        androidx.recyclerview.widget.RecyclerView menu = (androidx.recyclerview.widget.RecyclerView) ((ViewGroup) activity.menuOverlay).getChildAt(0);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        List<String> texts = shownRows(menu);
        int index = texts.indexOf(activity.getString(title));
        assertTrue(texts.toString(), index >= 0);
        Finger.tap(menu.getChildAt(index));
    }

    /** Alice picks a file from the attachment menu: its preview is started. */
    private ShadowActivity.IntentForResult alicePicksAFile() throws Exception {
        if (activity == null) {
            openConversation();
        }
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        attach(R.string.conversation_view_menu_file);
        ShadowActivity.IntentForResult picker = startedForResult(intent -> Intent.ACTION_GET_CONTENT.equals(intent.getAction()));
        File file = new File(accounts.twinme.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "Meeting at noon".getBytes(StandardCharsets.UTF_8));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return startedForResult(intent -> intent.getComponent() != null && PreviewFileActivity.class.getName().equals(intent.getComponent().getClassName()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aFileIsPreviewedAndSentFromTheAttachmentMenu() throws Exception {
        // The picker gives a file: its preview opens (its list has a height on a phone's screen), and its send control gives it back.
        ShadowActivity.IntentForResult preview = alicePicksAFile();
        PreviewFileActivity previewActivity = Robolectric.buildActivity(PreviewFileActivity.class, preview.intent).setup().get();
        assertTrue(TwoAccounts.await(() -> previewActivity.canSend));
        assertTrue(previewActivity.previewList.getHeight() > 0);
        Finger.tap(previewActivity.findViewById(R.id.preview_activity_send_clickable_view));
        shadowOf(activity).receiveResult(preview.intent, shadowOf(previewActivity).getResultCode(), shadowOf(previewActivity).getResultIntent());

        // The file goes to Bob: its descriptor, then, once he takes it, its content.
        channel = accounts.bobAcceptsNextSession();
        PushFileRequest push = (PushFileRequest) PushFileRequest.TYPE.deserialize(null, accounts.bobNextPacket());
        assertTrue(((NamedFileDescriptor) push.fileDescriptor).name, ((NamedFileDescriptor) push.fileDescriptor).name.endsWith("notes.txt"));
        TwoAccounts.bobSend(channel, OnPushFileIQ.SERIALIZER, new OnPushFileIQ(new PushIQ(push.to, push.from, push.id, push.requestId, "on-push-file", 2, 22), System.currentTimeMillis()));
        PushFileChunkIQ chunk = (PushFileChunkIQ) PushFileChunkIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        assertEquals("Meeting at noon", new String(chunk.chunk, StandardCharsets.UTF_8));
        assertTrue(TwoAccounts.await(() -> !activity.items.isEmpty()));
        assertTrue(shown(0, R.id.base_item_activity_file_name_view).endsWith("notes.txt"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFileAndAPictureAreSavedFromTheirMenus() throws Exception {
        ShadowActivity.IntentForResult preview = alicePicksAFile();
        PreviewFileActivity previewActivity = Robolectric.buildActivity(PreviewFileActivity.class, preview.intent).setup().get();
        assertTrue(TwoAccounts.await(() -> previewActivity.canSend));
        Finger.tap(previewActivity.findViewById(R.id.preview_activity_send_clickable_view));
        shadowOf(activity).receiveResult(preview.intent, shadowOf(previewActivity).getResultCode(), shadowOf(previewActivity).getResultIntent());
        assertTrue(TwoAccounts.await(() -> !activity.items.isEmpty()));

        // Save on her file asks where to put it; the place picked gets the file's bytes.
        menuAction(0, R.string.conversation_view_menu_item_view_save_title);
        ShadowActivity.IntentForResult picker = startedForResult(intent -> Intent.ACTION_CREATE_DOCUMENT.equals(intent.getAction()));
        File saved = new File(accounts.twinme.getCacheDir(), "saved.txt");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        assertTrue(TwoAccounts.await(() -> saved.length() == 15));
        assertEquals("Meeting at noon", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // Save on her picture puts its bytes in the device's pictures.
        aliceSendsAPicture();
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));
        ByteArrayOutputStream pictures = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), pictures);
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menuAction(1, R.string.conversation_view_menu_item_view_save_title);
        byte[] picture = Files.readAllBytes(new File(accounts.twinme.getFilesDir(), activity.items.get(1).getPath()).toPath());
        assertTrue(TwoAccounts.await(() -> pictures.size() == picture.length));
        assertTrue(java.util.Arrays.equals(picture, pictures.toByteArray()));
    }

    @Test
    public void aFileGoneBeforeItsPreviewIsReported() throws Exception {
        ShadowActivity.IntentForResult preview = alicePicksAFile();
        for (Object info : (ArrayList<?>) preview.intent.getSerializableExtra("org.evroren.device.android.twinme.SelectedFiles")) {
            assertTrue(((org.evroren.twinme.utils.FileInfo) info).file.delete());
        }
        PreviewFileActivity previewActivity = Robolectric.buildActivity(PreviewFileActivity.class, preview.intent).setup().get();
        assertTrue(TwoAccounts.await(() -> previewActivity.files.isEmpty()));
        StringBuilder shown = new StringBuilder();
        collect(previewActivity.findViewById(R.id.preview_activity_layout), shown);
        assertTrue(shown.toString(), shown.toString().contains(previewActivity.getString(R.string.application_error_file_not_found)));
        assertFalse(previewActivity.canSend);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void theVoiceButtonRecordsOnceTheMicrophoneIsAllowed() throws Exception {
        openConversation();
        // The input row's menu, camera and voice buttons each show their icon.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.conversation_activity_toolbar_menu_rounded_view, R.id.conversation_activity_toolbar_camera_rounded_view,
                R.id.conversation_activity_toolbar_audio_record_rounded_view}) {
            android.widget.ImageView button = activity.findViewById(id);
            assertTrue(button.isShown() && button.getWidth() > 0 && button.getDrawable() != null);
        }
        // Without the microphone, the button asks for it and records nothing yet.
        Finger.tap(activity.findViewById(R.id.conversation_activity_toolbar_audio_record_rounded_view));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        assertEquals(View.GONE, activity.findViewById(R.id.conversation_activity_voice_recorder_view).getVisibility());

        // The user allows it: the recorder shows in place of the editor and records.
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.conversation_activity_voice_recorder_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.conversation_activity_input_view).getVisibility());
        assertNotNull(activity.voiceRecorderView.recorder);
        // On a phone the bar lies between the trash and the pause buttons, and the send button after them, on the screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View bar = activity.voiceRecorderView.audioContainerView;
        View pause = activity.voiceRecorderView.pauseRecordView;
        View send = activity.findViewById(R.id.conversation_activity_voice_recorder_send_view);
        assertTrue(bar.getWidth() > 0 && pause.getHeight() > 0 && send.getHeight() > 0);
        assertTrue(bar.getLeft() >= activity.voiceRecorderView.trashView.getRight() && pause.getLeft() >= bar.getRight());
        assertTrue(send.getLeft() >= pause.getRight() && send.getRight() <= activity.voiceRecorderView.getWidth());

        // Her tap on send (its icon shown) sends the recording (the microphone's 2,048 bytes, which
        // the JVM's recorder doesn't write): it reaches Bob and her row shows it.
        Files.write(activity.voiceRecorderView.recorder.file.toPath(), new byte[2048]);
        Finger.tap(activity.findViewById(R.id.conversation_activity_voice_recorder_send_clickable_view));
        channel = accounts.bobAcceptsNextSession();
        assertTrue(((PushFileRequest) PushFileRequest.TYPE.deserialize(null, accounts.bobNextPacket())).fileDescriptor instanceof unnamed.AudioDescriptor);
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 1 && rowOf(0).findViewById(R.id.base_item_activity_audio_item_play_view).isShown()));

        // Bob's voice message of 5 seconds shows on her side too.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor common = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        unnamed.AudioDescriptor bobVoice = new unnamed.AudioDescriptor(new MediaDescriptor(common, "voice.m4a", "audio/mp4", 4, 5, false), 5);
        TwoAccounts.bobSend(channel, PushFileRequest.TYPE, new PushFileRequest(bobTwincodeId.toString(), contact.getTwincodeOutboundId().toString(), 23, 2, 22, bobVoice));
        TwoAccounts.await(() -> shownRows(activity.listView).contains("00:05"));
        assertTrue(shownRows(activity.listView).toString(), shownRows(activity.listView).contains("00:05"));
    }

    /** A sound of that many seconds, as a voice message's file holds it (silence, 8 kHz mono, 16 bits, in a WAV file). */
    private static byte[] sound(int seconds) {
        int length = 16000 * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(length);
        return wav.array();
    }

    /**
     * Her tap on the play of that item's row: it plays (its pause shows) and its time left goes down
     * to that. She watches it in real time: the player's threads, which load and start it, take real
     * time, and a screen's clock that ran ahead of them would skip its start.
     */
    private View plays(int item, String timeLeft) throws InterruptedException {
        Finger.tap(rowOf(item).findViewById(R.id.base_item_activity_audio_item_play_view));
        View pause = rowOf(item).findViewById(R.id.base_item_activity_audio_item_pause_view);
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && !(pause.isShown() && timeLeft.equals(shown(item, R.id.base_item_activity_audio_item_time_view))); ) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertTrue(pause.isShown() && !rowOf(item).findViewById(R.id.base_item_activity_audio_item_play_view).isShown());
        assertEquals(timeLeft, shown(item, R.id.base_item_activity_audio_item_time_view));
        return pause;
    }

    /**
     * The device's audio output: it plays what it is given in time (the JVM's takes it all at once,
     * and a message may then end as it starts).
     */
    @org.robolectric.annotation.Implements(android.media.AudioTrack.class)
    public static class AudioOutput extends org.robolectric.shadows.ShadowAudioTrack {
        @org.robolectric.annotation.RealObject
        private android.media.AudioTrack track;
        /** Since when it plays (-1: paused), and how long it played before. */
        private long playing = -1;
        private long played;

        @Override
        @org.robolectric.annotation.Implementation
        protected void play() {
            super.play();
            playing = android.os.SystemClock.uptimeMillis();
        }

        @org.robolectric.annotation.Implementation
        protected void pause() {
            played = playedMillis();
            playing = -1;
            org.robolectric.shadow.api.Shadow.directlyOn(track, android.media.AudioTrack.class, "pause");
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected void flush() {
            super.flush();
            played = 0;
            playing = playing < 0 ? -1 : android.os.SystemClock.uptimeMillis();
        }

        @Override
        @org.robolectric.annotation.Implementation
        protected int getPlaybackHeadPosition() {
            return (int) Math.min(super.getPlaybackHeadPosition(), playedMillis() * track.getSampleRate() / 1000);
        }

        private long playedMillis() {
            return played + (playing < 0 ? 0 : android.os.SystemClock.uptimeMillis() - playing);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp", shadows = AudioOutput.class)
    public void voiceMessagesPlayOnTheirRows() throws Exception {
        // The media framework decodes each file once both are stored (a stand-in here, given them then).
        java.util.concurrent.CountDownLatch decoder = new java.util.concurrent.CountDownLatch(1);
        org.evroren.twinme.utils.AudioTrackView.executor.execute(() -> {
            try {
                decoder.await(30, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        openConversation();
        // She records a voice message of 2 seconds and sends it (the JVM's recorder writes no sound,
        // nor reads its length: the test writes both, as a microphone and the media framework would).
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Finger.tap(activity.findViewById(R.id.conversation_activity_toolbar_audio_record_rounded_view));
        File recording = activity.voiceRecorderView.recorder.file;
        Files.write(recording.toPath(), sound(2));
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(recording.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Finger.tap(activity.findViewById(R.id.conversation_activity_voice_recorder_send_clickable_view));
        channel = accounts.bobAcceptsNextSession();
        assertTrue(((PushFileRequest) PushFileRequest.TYPE.deserialize(null, accounts.bobNextPacket())).fileDescriptor instanceof unnamed.AudioDescriptor);
        // Bob's voice message of 3 seconds.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor common = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        bobSendsAFile(new unnamed.AudioDescriptor(new MediaDescriptor(common, "voice.m4a", "audio/mp4", sound(3).length, 3, false), 3), sound(3));
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2 && "00:02".equals(shown(0, R.id.base_item_activity_audio_item_time_view))
                && "00:03".equals(shown(1, R.id.base_item_activity_audio_item_time_view))));
        // Each row's track takes the waveform of its file, a hundred samples whose loudest is 1, kept beside it as .dat.
        String[] paths = new String[2];
        for (int row = 0; row < 2; row++) {
            paths[row] = new File(activity.getFilesDir(), activity.items.get(row).getPath()).getPath();
            android.media.MediaFormat format = android.media.MediaFormat.createAudioFormat("audio/raw", 8000, 1);
            format.setLong(android.media.MediaFormat.KEY_DURATION, 2000000L);
            byte[] pcm = new byte[32000];
            for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) i;
            org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(paths[row]), format, pcm);
        }
        decoder.countDown();
        for (int row = 0; row < 2; row++) {
            org.evroren.twinme.utils.AudioTrackView trackView = rowOf(row).findViewById(R.id.base_item_activity_audio_item_track_view);
            assertTrue(TwoAccounts.await(() -> trackView.waveform != null));
            java.nio.FloatBuffer samples = java.nio.ByteBuffer.wrap(trackView.waveform.waveform).asFloatBuffer();
            assertEquals(100, samples.remaining());
            float loudest = 0;
            while (samples.hasRemaining()) loudest = Math.max(loudest, samples.get());
            assertEquals(1f, loudest, 0f);
            assertTrue(new File(paths[row].replace(".m4a", ".dat")).exists());
        }

        // Her message plays from its row, and a second tap stops it where it is.
        Finger.tap(plays(0, "00:01"));
        assertTrue(rowOf(0).findViewById(R.id.base_item_activity_audio_item_play_view).isShown());
        assertEquals("00:01", shown(0, R.id.base_item_activity_audio_item_time_view));

        // Bob's plays too; her drag on its track, from its middle to three quarters, plays on from there.
        View pause = plays(1, "00:02");
        // His "Nice" arrives as it plays (the list drawn again, the clock still): it plays on.
        bobSends(2, "Nice");
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !shownRows(activity.listView).contains("Nice"); ) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertTrue(shownRows(activity.listView).contains("Nice") && pause.isShown());
        View track = rowOf(1).findViewById(R.id.base_item_activity_audio_item_track_view);
        Finger.swipe(rowOf(1), track.getWidth() / 4f);
        assertEquals("00:01", shown(1, R.id.base_item_activity_audio_item_time_view));
        Finger.tap(pause);
        assertTrue(rowOf(1).findViewById(R.id.base_item_activity_audio_item_play_view).isShown());
    }

    /**
     * A map as Google Play services' renderer hands it (the renderer doesn't run on the JVM): its
     * delegates answer with defaults, and its projection shows the region around the fix.
     */
    @SuppressWarnings("unchecked")
    private static <T> T renderer(Class<T> type) {
        return (T) java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> result = method.getReturnType();
            if (result == com.google.android.gms.maps.model.VisibleRegion.class) {
                com.google.android.gms.maps.model.LatLng south = new com.google.android.gms.maps.model.LatLng(48.80, 2.30);
                com.google.android.gms.maps.model.LatLng north = new com.google.android.gms.maps.model.LatLng(48.90, 2.40);
                return new com.google.android.gms.maps.model.VisibleRegion(south, south, north, north, new com.google.android.gms.maps.model.LatLngBounds(south, north));
            }
            return result == int.class ? 0 : result == boolean.class ? false : result == float.class ? 0f : result.isInterface() ? renderer(result) : null;
        });
    }

    @Test
    public void aPlaceIsSentFromTheAttachmentMenu() throws Exception {
        openConversation();
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) accounts.twinme.getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        attach(R.string.application_location);

        // The location preview shows the device's fix on its map, and its send control gives it back.
        ShadowActivity.IntentForResult preview = startedForResult(intent -> intent.getComponent() != null && PreviewLocationActivity.class.getName().equals(intent.getComponent().getClassName()));
        PreviewLocationActivity previewActivity = Robolectric.buildActivity(PreviewLocationActivity.class, preview.intent).setup().get();
        com.google.android.gms.maps.CameraUpdateFactory.zza(renderer(com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate.class));
        com.google.android.gms.maps.model.BitmapDescriptorFactory.zza(renderer(com.google.android.gms.internal.maps.zzi.class));
        new PreviewLocationMapCallback(previewActivity).onMapReady(new com.google.android.gms.maps.GoogleMap(renderer(com.google.android.gms.maps.internal.IGoogleMapDelegate.class)));
        assertTrue(TwoAccounts.await(() -> previewActivity.location != null));
        Finger.tap(previewActivity.findViewById(R.id.preview_activity_send_clickable_view));
        shadowOf(activity).receiveResult(preview.intent, shadowOf(previewActivity).getResultCode(), shadowOf(previewActivity).getResultIntent());

        // The place goes to Bob and shows on Alice's screen as a place.
        channel = accounts.bobAcceptsNextSession();
        unnamed.GeolocationDescriptor push = ((unnamed.InvitationCodeDescriptor) accounts.bobNextBinary(unnamed.InvitationCodeDescriptor.SERIALIZER_V3)).contact;
        assertEquals(48.85, push.latitude, 1e-9);
        assertEquals(2.35, push.longitude, 1e-9);
        assertEquals(0.1, push.accuracy, 1e-9);
        assertTrue(TwoAccounts.await(() -> !activity.items.isEmpty()));
        assertTrue(activity.items.get(0) instanceof LocationItem);
        assertEquals("48.85\n2.35", shown(0, R.id.base_item_activity_location_item_coordinate_text_view));

        // The place counts as sent in her statistics of Bob and is kept as the last place she sent.
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.repositoryService.store.loadStats(contact).counts[unnamed.StatType.NB_GEOLOCATION_SENT.ordinal()] == 1));
        assertEquals(48.85f, accounts.twinme.twinmeContext.securePreferences.openPreferences(unnamed.LocationKeys.LATITUDE.fileName).preferences.getFloat(unnamed.LocationKeys.LATITUDE.key, 0f), 1e-6);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aPollIsMadeFromTheAttachmentMenu() throws Exception {
        contact = accounts.makeContacts();
        activity = showConversation();
        attach(R.string.create_poll_view_title);

        // Alice writes the question, on two lines, and two choices on the poll screen and saves it.
        ShadowActivity.IntentForResult started = startedForResult(intent -> intent.getComponent() != null && CreatePollActivity.class.getName().equals(intent.getComponent().getClassName()));
        CreatePollActivity poll = Robolectric.buildActivity(CreatePollActivity.class, started.intent).setup().get();
        ((EditText) poll.findViewById(R.id.create_poll_activity_title_view)).setText("Lunch?\nAt noon");
        List<View> choices = layOut(poll.findViewById(R.id.create_poll_activity_list_view), new ArrayList<>());
        ((EditText) choices.get(0)).setText("Yes");
        ((EditText) choices.get(1)).setText("No");
        // Next on the keyboard after the last choice opens a third one.
        ((EditText) choices.get(1)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_NEXT);
        assertTrue(TwoAccounts.await(() -> poll.options.size() == 3 && poll.options.get(2).selected));
        ((EditText) layOut(poll.findViewById(R.id.create_poll_activity_list_view), new ArrayList<>()).get(2)).setText("Maybe");
        Finger.tap(poll.findViewById(R.id.create_poll_activity_save_view));
        shadowOf(activity).receiveResult(started.intent, shadowOf(poll).getResultCode(), shadowOf(poll).getResultIntent());

        // The poll shows in the conversation, with its question and its choices.
        assertTrue(TwoAccounts.await(() -> !activity.items.isEmpty()));
        PollItem item = (PollItem) activity.items.get(0);
        assertEquals("Lunch?\nAt noon", item.poll.title);
        assertEquals(3, item.poll.options.size());
        assertEquals("Maybe", ((PollData) accounts.twinme.core.conversationService.store.findById(item.descriptorId)).choices.get(2).label);
        assertEquals("No", ((PollData) accounts.twinme.core.conversationService.store.findById(item.descriptorId)).choices.get(1).label);
        assertEquals("Lunch?\nAt noon", ((PollData) accounts.twinme.core.conversationService.store.findById(item.descriptorId)).title);
        assertEquals("Lunch?\nAt noon", shown(0, R.id.base_item_activity_poll_item_question_view));
        assertEquals(3, ((ViewGroup) activity.listView.getChildAt(1).findViewById(R.id.base_item_activity_poll_item_choices_view)).getChildCount());
        // On a phone each choice's label lies beside its box and over its track, the second choice under the first.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ViewGroup choiceRows = activity.listView.getChildAt(1).findViewById(R.id.base_item_activity_poll_item_choices_view);
        View box = choiceRows.getChildAt(0).findViewById(R.id.poll_choice_item_selected_view);
        View label = choiceRows.getChildAt(0).findViewById(R.id.poll_choice_item_choice_view);
        View track = choiceRows.getChildAt(0).findViewById(R.id.poll_choice_item_track_view);
        int[] boxAt = new int[2];
        int[] labelAt = new int[2];
        int[] trackAt = new int[2];
        box.getLocationOnScreen(boxAt);
        label.getLocationOnScreen(labelAt);
        track.getLocationOnScreen(trackAt);
        assertTrue(box.getWidth() > 0 && labelAt[0] >= boxAt[0] + box.getWidth() && trackAt[1] >= labelAt[1] + label.getHeight() && track.getWidth() > 0);
        assertTrue(choiceRows.getChildAt(1).getTop() >= choiceRows.getChildAt(0).getBottom());

        // The poll goes to Bob, on the session that Alice opens to him, with its question and choices.
        channel = accounts.bobAcceptsNextSession();
        unnamed.CollectionRecord record = (unnamed.CollectionRecord) accounts.bobNextBinary(unnamed.PollRequest.TYPE);
        PollData sent = record.poll;
        assertEquals("Lunch?\nAt noon", sent.question);
        assertEquals(java.util.Arrays.asList("Yes", "No", "Maybe"), sent.choices.stream().map(choice -> choice.label).collect(java.util.stream.Collectors.toList()));
        // Bob's engine tells her when it came, as hers tells him of his poll.
        TwoAccounts.bobSendBinary(channel, unnamed.SchemaConstants.schemaBinding, new unnamed.IdentifierFactory(unnamed.SchemaConstants.schemaBinding, record.requestId, 1, System.currentTimeMillis()));

        // Alice taps Yes: her vote is kept and goes to Bob as her annotation of the poll, under her twincode; a tap on its
        // results shows them over the conversation, each choice with its votes and voters.
        Finger.tap(((ViewGroup) rowOf(0).findViewById(R.id.base_item_activity_poll_item_choices_view)).getChildAt(0));
        assertTrue(TwoAccounts.await(() -> !accounts.twinme.core.conversationService.listAnnotations(item.descriptorId).isEmpty() && activity.listView.getChildCount() > 1));
        unnamed.AnnotationsIQ vote = (unnamed.AnnotationsIQ) accounts.bobNextBinary(unnamed.UpdateAnnotationsIQ.TYPE_DESCRIPTOR);
        assertEquals(sent.id.sequenceId, vote.descriptorId.sequenceId);
        unnamed.AnnotationEntry mark = vote.annotations.get(contact.getTwincodeOutboundId()).get(0);
        assertEquals(unnamed.ReactionType.POLL, mark.type);
        assertEquals(1L, mark.value);
        quiet();
        tapInRow(0, R.id.base_item_activity_poll_item_results_view);
        ViewGroup layout = activity.findViewById(R.id.conversation_activity_layout);
        assertTrue(TwoAccounts.await(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof unnamed.PollResultView
                && shownRows(layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.poll_result_view_list_view)).containsAll(java.util.Arrays.asList("Yes (1)", "Alice", "No (0)", "Maybe (0)"))));
    }

    @Test
    public void aPollOfBobShowsOnItsRow() throws Exception {
        contact = accounts.makeContacts();
        activity = showConversation();

        // Bob sends a poll on a channel of his own, as the poll's record: Alice keeps it and tells him when it came.
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        accounts.bobPeers.openDataChannel(contact.getTwincodeOutboundId(), bobTwincodeId, accounts::bobChannel);
        channel = accounts.bobChannels.poll(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        ArrayList<unnamed.Choice> choices = new ArrayList<>(java.util.Arrays.asList(new unnamed.Choice(0, "Pizza"), new unnamed.Choice(1, "Sushi")));
        PollData poll = new PollData(bobTwincodeId, 1, System.currentTimeMillis(), bobTwincodeId, 0L, 0L, false, "Dinner?", choices, false);
        for (int sent = 0; sent < 2; sent++) {
            TwoAccounts.bobSendBinary(channel, unnamed.PollRequest.TYPE, new unnamed.PollRequest(unnamed.PollRequest.TYPE, 40 + sent, poll));
            ProtocolHelper answer = accounts.bobNextPacket();
            assertEquals(unnamed.SchemaConstants.schemaBinding.schemaId, answer.readUUID());
            answer.readVarInt();
            assertEquals(40 + sent, ((unnamed.IdentifierFactory) unnamed.SchemaConstants.schemaBinding.read(null, answer)).requestId);
        }

        // The poll shows once, on the row of a peer's poll with its question; a tap on it shows its choices with their votes.
        assertTrue(TwoAccounts.await(() -> shownRows(activity.listView).contains("Dinner?")));
        assertEquals(1, activity.items.size());
        assertTrue(activity.items.get(0) instanceof unnamed.PeerPollItem);
        Finger.tap(activity.listView.getChildAt(shownRows(activity.listView).indexOf("Dinner?")));
        ViewGroup layout = activity.findViewById(R.id.conversation_activity_layout);
        assertTrue(TwoAccounts.await(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof unnamed.PollResultView
                && shownRows(layout.getChildAt(layout.getChildCount() - 1).findViewById(R.id.poll_result_view_list_view)).containsAll(java.util.Arrays.asList("Pizza (0)", "Sushi (0)"))));
    }

    /** Alice picks a picture in the gallery, and sends it from the media preview. */
    private void aliceSendsAPicture() throws Exception {
        attach(R.string.application_photo_gallery);
        ShadowActivity.IntentForResult gallery = startedForResult(intent -> intent.getComponent() == null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        File photo = new File(accounts.twinme.getFilesDir(), "photo.png");
        Files.write(photo.toPath(), png.toByteArray());
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult preview = startedForResult(intent -> intent.getComponent() != null && PreviewMediaActivity.class.getName().equals(intent.getComponent().getClassName()));
        PreviewMediaActivity previewActivity = Robolectric.buildActivity(PreviewMediaActivity.class, preview.intent).setup().get();
        Finger.tap(previewActivity.findViewById(R.id.preview_media_activity_send_view));
        shadowOf(activity).receiveResult(preview.intent, shadowOf(previewActivity).getResultCode(), shadowOf(previewActivity).getResultIntent());
    }

    /** The next screen that a screen started, of that class. */
    private static Intent started(Activity from, Class<?> screen) {
        Intent[] started = new Intent[1];
        assertTrue(TwoAccounts.await(() -> {
            Intent next;
            while (started[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                started[0] = next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return started[0] != null;
        }));
        return started[0];
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPictureIsPreviewedAndSentFromTheGallery() throws Exception {
        openConversation();
        aliceSendsAPicture();

        // Her screen shows it on its row: its thumbnail, the 8 x 8 picture, at the row's end.
        assertTrue(TwoAccounts.await(() -> activity.listView.getChildCount() == 2 && activity.listView.getChildAt(1).getHeight() > 0));
        TextView row = (TextView) ((ViewGroup) activity.listView.getChildAt(1)).getChildAt(1);
        android.graphics.drawable.Drawable thumbnail = row.getCompoundDrawablesRelative()[2];
        assertTrue(thumbnail != null && thumbnail.getIntrinsicWidth() == 8 && row.getHeight() >= thumbnail.getIntrinsicHeight());

        // The picture goes to Bob as an image.
        channel = accounts.bobAcceptsNextSession();
        PushFileRequest push = (PushFileRequest) PushFileRequest.TYPE.deserialize(null, accounts.bobNextPacket());
        assertTrue(push.fileDescriptor instanceof ImageMedia);
    }

    /** Bob sends a file (a picture or a document), then its content once she keeps it. */
    private void bobSendsAFile(MediaDescriptor file, byte[] content) throws Exception {
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        String alice = contact.getTwincodeOutboundId().toString();
        TwoAccounts.bobSend(channel, PushFileRequest.TYPE, new PushFileRequest(bobTwincodeId.toString(), alice, 30 + file.id.sequenceId, 2, 22, file));
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.conversationService.store.findById(file.id) != null));
        TwoAccounts.bobSend(channel, PushFileChunkIQ.SERIALIZER, new PushFileChunkIQ(bobTwincodeId.toString(), alice, 40 + file.id.sequenceId, 2, 22, file.id, 0, content));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bobsPictureAndFileShowOnTheirRows() throws Exception {
        openConversation();
        aliceSends("Hi");
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;

        // Bob's 8 x 8 picture shows its thumbnail on its row.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        ObjectDescriptor common = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        bobSendsAFile(new ImageMedia(new MediaDescriptor(common, "photo.png", "image/png", png.size(), 0, false), 8, 8), png.toByteArray());
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2 && rowOf(1) instanceof android.widget.LinearLayout && ((TextView) ((ViewGroup) rowOf(1)).getChildAt(1)).getCompoundDrawablesRelative()[2] != null));
        TextView row = (TextView) ((ViewGroup) rowOf(1)).getChildAt(1);
        android.graphics.drawable.Drawable thumbnail = row.getCompoundDrawablesRelative()[2];
        assertTrue(thumbnail.getIntrinsicWidth() == 8 && row.getHeight() >= thumbnail.getIntrinsicHeight());

        // Bob's file shows its name; a tap opens it, and it is read.
        byte[] notes = "Meeting at noon".getBytes(StandardCharsets.UTF_8);
        common = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 2), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        NamedFileDescriptor file = new NamedFileDescriptor(new MediaDescriptor(common, "notes.txt", "text/plain", notes.length, 0, false), "notes.txt");
        bobSendsAFile(file, notes);
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 3 && new File(((MediaDescriptor) accounts.twinme.core.conversationService.store.findById(file.id)).path).length() == notes.length));
        assertEquals("notes.txt", shown(2, R.id.base_item_activity_file_name_view));
        tapInRow(2, R.id.base_item_activity_file_item_view);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            assertEquals("Meeting at noon", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.conversationService.store.findById(file.id).readTime > 0));
    }

    /** Bob's file of that sequence, name and content, its last flag on the wire his permission to copy it. */
    private NamedFileDescriptor bobsFile(long sequence, String name, byte[] content, boolean copyAllowed) throws Exception {
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ObjectDescriptor common = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, sequence), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        NamedFileDescriptor file = new NamedFileDescriptor(new MediaDescriptor(common, name, "text/plain", content.length, 0, copyAllowed), name);
        bobSendsAFile(file, content);
        assertTrue(TwoAccounts.await(() -> activity.items.size() == sequence + 1 && new File(((MediaDescriptor) accounts.twinme.core.conversationService.store.findById(file.id)).path).length() == content.length));
        return file;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void bobsFileIsSavedWhenHeAllowsCopies() throws Exception {
        openConversation();
        aliceSends("Hi");
        // His notes.txt, copies allowed: its row shows its size, and Save puts its bytes in the place picked.
        byte[] notes = "Meeting at noon".getBytes(StandardCharsets.UTF_8);
        bobsFile(1, "notes.txt", notes, true);
        assertEquals(android.text.format.Formatter.formatFileSize(activity, notes.length), shown(1, R.id.base_item_activity_file_size_view));
        menuAction(1, R.string.conversation_view_menu_item_view_save_title);
        ShadowActivity.IntentForResult picker = startedForResult(intent -> Intent.ACTION_CREATE_DOCUMENT.equals(intent.getAction()));
        File saved = new File(accounts.twinme.getCacheDir(), "saved.txt");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        assertTrue(TwoAccounts.await(() -> saved.length() == notes.length));
        assertEquals("Meeting at noon", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // His secret.txt, copies forbidden: Save is dimmed, and her tap on it opens no picker.
        bobsFile(2, "secret.txt", notes, false);
        assertEquals(0.5f, menuAction(2, R.string.conversation_view_menu_item_view_save_title).getAlpha(), 0f);
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertFalse(Intent.ACTION_CREATE_DOCUMENT.equals(next.intent.getAction()));
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bobsPictureIsSavedInTheDevicesPictures() throws Exception {
        openConversation();
        aliceSends("Hi");
        UUID bobTwincodeId = contact.getPeerTwincodeOutbound().twincodeId;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        ObjectDescriptor common = new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, 1), 0L, bobTwincodeId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        ImageMedia picture = new ImageMedia(new MediaDescriptor(common, "photo.png", "image/png", png.size(), 0, true), 8, 8);
        bobSendsAFile(picture, png.toByteArray());
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2 && new File(((MediaDescriptor) accounts.twinme.core.conversationService.store.findById(picture.id)).path).length() == png.size()));

        // Save on his picture: the device's pictures hold an image entry with his bytes.
        ByteArrayOutputStream pictures = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), pictures);
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menuAction(1, R.string.conversation_view_menu_item_view_save_title);
        assertTrue(TwoAccounts.await(() -> pictures.size() == png.size()));
        assertTrue(java.util.Arrays.equals(png.toByteArray(), pictures.toByteArray()));
        String type = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(android.provider.MediaStore.Images.Media.MIME_TYPE);
        assertTrue(type, type.startsWith("image/"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void bobsMessageIsCopiedFromItsMenu() throws Exception {
        openConversation();
        aliceSends("Hi");
        bobSends(1, "Hello Alice");
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 2));

        // Bob allows copying: Copy in the menu of his message puts its text on the clipboard.
        menuAction(1, R.string.conversation_view_menu_item_view_copy_title);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.hasPrimaryClip());
        assertEquals("Hello Alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPictureIsForwardedFromItsMenu() throws Exception {
        openConversation();
        aliceSendsAPicture();
        channel = accounts.bobAcceptsNextSession();
        PushFileRequest sent = (PushFileRequest) PushFileRequest.TYPE.deserialize(null, accounts.bobNextPacket());
        // Bob takes the picture: its descriptor, then its one chunk.
        TwoAccounts.bobSend(channel, OnPushFileIQ.SERIALIZER, new OnPushFileIQ(new PushIQ(sent.to, sent.from, sent.id, sent.requestId, "on-push-file", 2, 22), System.currentTimeMillis()));
        PushFileChunkIQ chunk = (PushFileChunkIQ) PushFileChunkIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        TwoAccounts.bobSend(channel, PushFileChunkIQ.OnPushFileChunkIQ.PROVIDER, new PushFileChunkIQ.OnPushFileChunkIQ(chunk.to, chunk.from, chunk.id, chunk.requestId, 2, 22,
                System.currentTimeMillis(), chunk.chunk.length));

        // Alice forwards her picture to Bob from its menu: he picked, sent, the share screen closes and the copy reaches him as an image.
        menuAction(0, R.string.conversation_view_menu_item_view_forward_title);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started(activity, ShareActivity.class)).setup().visible().get();
        sharesWithBob(share);
        assertTrue(TwoAccounts.await(share::isFinishing));
        PushFileRequest forwarded = (PushFileRequest) PushFileRequest.TYPE.deserialize(null, accounts.bobNextPacket());
        assertTrue(forwarded.fileDescriptor instanceof ImageMedia);
        assertTrue(forwarded.fileDescriptor.id.sequenceId != sent.fileDescriptor.id.sequenceId);
    }

    @Test
    public void aMessageHasItsInfoFromItsMenu() throws Exception {
        openConversation();
        aliceSends("Hi");
        menuAction(0, R.string.conversation_view_menu_item_view_info_title);
        Intent info = started(activity, InfoItemActivity.class);
        InfoItemActivity infoActivity = Robolectric.buildActivity(InfoItemActivity.class, info).setup().get();
        StringBuilder shown = new StringBuilder();
        assertTrue(TwoAccounts.await(() -> {
            shown.setLength(0);
            layOut(infoActivity.findViewById(R.id.info_item_list_view), new ArrayList<>()).forEach(row -> collect(row, shown));
            return shown.toString().contains("Hi");
        }));
        // Its first row is the message's date: its day, then its time.
        long sent = activity.items.get(0).createdTimestamp;
        View date = ((ViewGroup) infoActivity.findViewById(R.id.info_item_list_view)).getChildAt(0);
        assertEquals(android.text.format.DateUtils.formatDateTime(infoActivity, sent, android.text.format.DateUtils.FORMAT_SHOW_TIME), ((TextView) date.findViewById(R.id.info_icon_item_date_view)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPictureHasItsMediaInfoFromTheConversationFiles() throws Exception {
        openConversation();
        aliceSendsAPicture();
        assertTrue(TwoAccounts.await(() -> !activity.items.isEmpty()));

        // Alice opens the conversation's files, the picture full screen, then its info.
        attach(R.string.conversation_files_view_title);
        ConversationFilesActivity files = Robolectric.buildActivity(ConversationFilesActivity.class, started(activity, ConversationFilesActivity.class)).setup().get();
        assertTrue(TwoAccounts.await(() -> !files.fileItems.isEmpty()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View cell = ((ViewGroup) files.listView.getChildAt(0).findViewById(R.id.conversation_files_activity_section_media_list_view)).getChildAt(0);
        assertTrue(TwoAccounts.await(() -> ((android.widget.ImageView) cell.findViewById(R.id.conversation_files_activity_media_item_image_view)).getDrawable() != null));
        Finger.tap(cell);
        FullscreenMediaActivity media = Robolectric.buildActivity(FullscreenMediaActivity.class, started(files, FullscreenMediaActivity.class)).setup().get();
        assertTrue(TwoAccounts.await(() -> media.getCurrentItem() != null));
        Finger.tap(media.findViewById(R.id.fullscreen_media_activity_header_info_view));
        Intent info = started(media, InfoMediaActivity.class);
        assertEquals(activity.items.get(0).descriptorId.toString(), info.getStringExtra("org.evroren.device.android.twinme.DescriptorId"));
        InfoMediaActivity infoActivity = Robolectric.buildActivity(InfoMediaActivity.class, info).setup().get();
        // The info lies under the toolbar.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(infoActivity.findViewById(R.id.info_media_activity_tool_bar).getBottom() <= infoActivity.findViewById(R.id.info_media_activity_item_info_list_view).getTop());
        List<String> shown = new ArrayList<>();
        assertTrue(TwoAccounts.await(() -> {
            shown.clear();
            layOut(infoActivity.findViewById(R.id.info_media_activity_item_info_list_view), shown);
            return shown.size() > 1;
        }));
        // It shows the picture's size.
        assertTrue(shown.toString(), shown.contains(new File(accounts.twinme.getFilesDir(), "photo.png").length() + " B"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theConversationFilesAreFilteredByTheirTabs() throws Exception {
        openConversation();
        aliceSends("Hi");
        aliceSendsAPicture();
        assertTrue(TwoAccounts.await(() -> activity.items.size() > 1));
        attach(R.string.conversation_files_view_title);
        ConversationFilesActivity files = Robolectric.buildActivity(ConversationFilesActivity.class, started(activity, ConversationFilesActivity.class)).setup().get();
        assertTrue(TwoAccounts.await(() -> !files.fileItems.isEmpty()));
        // The media tab's grid shows the picture, not the message, as the screen lays it out.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View section = files.listView.getChildAt(0);
        ViewGroup cells = section.findViewById(R.id.conversation_files_activity_section_media_list_view);
        assertEquals(1, cells.getChildCount());
        assertTrue(cells.getChildAt(0).findViewById(R.id.conversation_files_activity_media_item_image_view).getHeight() > 0);

        // The documents tab lists no picture; the media tab lists it again.
        androidx.recyclerview.widget.RecyclerView tabs = files.findViewById(R.id.custom_tab_view_container_list_view);
        tab(tabs, files.getString(R.string.conversation_files_view_documents));
        assertTrue(files.fileItems.isEmpty());
        tab(tabs, files.getString(R.string.conversation_files_view_medias));
        assertEquals(1, files.fileItems.size());
    }

    /** Taps the tab with that title, as the tab bar lays it out. */
    private static void tab(androidx.recyclerview.widget.RecyclerView tabs, String title) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        List<String> titles = shownRows(tabs);
        assertTrue(titles.toString(), titles.contains(title));
        Finger.tap(tabs.getChildAt(titles.indexOf(title)));
    }

    /** Another app's share (SEND) of that kind, as it reaches the application's share screen, shown. */
    private ShareActivity shareScreen(Intent share) {
        assertTrue(accounts.twinme.getPackageManager().queryIntentActivities(share, 0).stream()
                .anyMatch(handler -> ShareActivity.class.getName().equals(handler.activityInfo.name) && handler.activityInfo.exported));
        share.setClassName(accounts.twinme, ShareActivity.class.getName());
        return Robolectric.buildActivity(ShareActivity.class, share).setup().visible().get();
    }

    /** On the share screen (of a phone's size), Alice picks Bob in the list of contacts, laid out under the toolbar, then sends. */
    private void sharesWithBob(ShareActivity screen) {
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.share_activity_list_view);
        assertTrue(TwoAccounts.await(() -> shownRows(list).stream().anyMatch(row -> row.contains("Bob"))));
        assertTrue(list.getHeight() > 0 && screen.findViewById(R.id.share_activity_tool_bar).getBottom() <= ((View) list.getParent()).getTop());
        CreateGroupActivityTest.tapRow(list, shownRows(list).indexOf(shownRows(list).stream().filter(row -> row.contains("Bob")).findFirst().get()));
        assertEquals(1, screen.selectedContacts.size());
        // Bob's row holds his avatar, his name beside it and, at its end, the mark of his choice.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View bob = list.getChildAt(shownRows(list).indexOf(shownRows(list).stream().filter(row -> row.contains("Bob")).findFirst().get()));
        View avatar = bob.findViewById(R.id.add_group_member_activity_contact_item_avatar_view);
        View name = bob.findViewById(R.id.add_group_member_activity_contact_item_name_view);
        View mark = bob.findViewById(R.id.add_group_member_activity_contact_selected_image);
        assertTrue(avatar.getHeight() > 0 && name.getHeight() > 0 && mark.isShown() && mark.getHeight() > 0);
        assertTrue(avatar.getRight() <= name.getLeft() && name.getRight() <= ((View) mark.getParent()).getLeft() && name.getTop() < avatar.getBottom());
        assertTrue(bob.getHeight() >= ((View) avatar.getParent()).getHeight() && ((View) mark.getParent()).getRight() <= bob.getWidth());
        Finger.tap(screen.findViewById(R.id.share_activity_send_clickable_view));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void anotherAppSharesATextWithTheApplication() throws Exception {
        contact = accounts.makeContacts();

        // Sent to Bob, the text reaches him as a message, once, and the share screen closes.
        ShareActivity again = shareScreen(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See you"));
        sharesWithBob(again);
        assertTrue(TwoAccounts.await(() -> !accounts.bobIncoming.isEmpty()));
        channel = accounts.bobAcceptsNextSession();
        DescriptorId sent = ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket())).objectDescriptor.id;
        assertEquals("See you", ((ObjectDescriptor) accounts.twinme.core.conversationService.store.findById(sent)).description);
        assertTrue(TwoAccounts.await(again::isFinishing));
        assertNull(accounts.twinme.core.conversationService.store.findById(new DescriptorId(0, sent.twincodeId, sent.sequenceId + 1)));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void anotherAppSharesAPictureWithTheApplication() throws Exception {
        contact = accounts.makeContacts();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        File photo = new File(accounts.twinme.getFilesDir(), "photo.png");
        Files.write(photo.toPath(), png.toByteArray());

        // Sent to Bob, the picture opens its preview; sent from there, it reaches Bob as an image.
        ShareActivity screen = shareScreen(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        sharesWithBob(screen);
        ShadowActivity.IntentForResult preview = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PreviewFileActivity.class.getName(), preview.intent.getComponent().getClassName());
        PreviewFileActivity previewActivity = Robolectric.buildActivity(PreviewFileActivity.class, preview.intent).setup().get();
        assertTrue(TwoAccounts.await(() -> previewActivity.canSend));
        Finger.tap(previewActivity.findViewById(R.id.preview_activity_send_clickable_view));
        shadowOf(screen).receiveResult(preview.intent, shadowOf(previewActivity).getResultCode(), shadowOf(previewActivity).getResultIntent());
        assertTrue(TwoAccounts.await(() -> !accounts.bobIncoming.isEmpty()));
        channel = accounts.bobAcceptsNextSession();
        PushFileRequest push = (PushFileRequest) PushFileRequest.TYPE.deserialize(null, accounts.bobNextPacket());
        assertTrue(push.fileDescriptor instanceof ImageMedia);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aMessageIsForwardedFromItsMenu() throws Exception {
        openConversation();
        Contact carol = carolToo();
        aliceSends("Hello");

        // Alice forwards her message to Carol from its menu: Carol picked, sent, it reaches her and the share screen closes.
        menuAction(0, R.string.conversation_view_menu_item_view_forward_title);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started(activity, ShareActivity.class)).setup().visible().get();
        androidx.recyclerview.widget.RecyclerView list = share.findViewById(R.id.share_activity_list_view);
        assertTrue(TwoAccounts.await(() -> shownRows(list).contains("Carol")));
        Finger.tap(list.getChildAt(shownRows(list).indexOf("Carol")));
        Finger.tap(share.findViewById(R.id.share_activity_send_clickable_view));
        assertTrue(TwoAccounts.await(() -> !accounts.bobIncoming.isEmpty()));
        accounts.bobAcceptsNextSession();
        PushObjectIQ forwarded = (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        assertEquals("Hello", forwarded.objectDescriptor.description);
        assertEquals(carol.getPeerTwincodeOutbound().twincodeId.toString(), forwarded.to);
        assertTrue(TwoAccounts.await(share::isFinishing));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void anUnpaidGroupCallOffersTheSubscription() throws Exception {
        accounts.startWithProfile("Alice");
        String groupId = CreateGroupActivityTest.createGroup(accounts, "Friends").getStringExtra("org.evroren.device.android.twinme.GroupId");
        Intent open = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.GroupId", groupId);
        activity = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertTrue(TwoAccounts.await(() -> activity.findViewById(R.id.audio_call_action) != null));

        // Unpaid (the billing stand-in's answer), the group's call button offers the group calls' subscription; its confirm opens it.
        Finger.tap(activity.findViewById(R.id.audio_call_action));
        ViewGroup layout = activity.findViewById(R.id.conversation_activity_layout);
        unnamed.PremiumFeatureView offer = (unnamed.PremiumFeatureView) layout.getChildAt(layout.getChildCount() - 1);
        Finger.tap(offer.confirmView);
        started(activity, org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity.class);

        // After the test's own purchase, the call starts.
        accounts.twinme.getSharedPreferences("InAppSubscriptionActivity", android.content.Context.MODE_PRIVATE).edit().putBoolean("subscribed", true).apply();
        Finger.tap(activity.findViewById(R.id.audio_call_action));
        assertEquals(groupId, started(activity, CallActivity.class).getStringExtra("org.evroren.device.android.twinme.GroupId"));
    }

    /** Carol, a second twincode of Bob's account, becomes Alice's contact by invitation too; gives her contact. */
    private Contact carolToo() throws Exception {
        java.util.Map<String, String> invite = new java.util.LinkedHashMap<>();
        invite.put("twincodeOutboundId", accounts.bobRequest(null, java.util.Collections.singletonMap("name", "Carol"), null));
        accounts.bobRequest(accounts.aliceTwincodeId, invite, "pair::invite");
        assertEquals("pair::bind", accounts.invoked.poll(30, java.util.concurrent.TimeUnit.SECONDS).action);
        Contact[] carol = new Contact[1];
        assertTrue(TwoAccounts.await(() -> {
            synchronized (accounts.twinme.twinmeContext.objects) {
                accounts.twinme.twinmeContext.objects.values().stream().filter(object -> object instanceof Contact && "Carol".equals(((Contact) object).getName())
                        && ((Contact) object).getPeerTwincodeOutbound() != null).findFirst().ifPresent(object -> carol[0] = (Contact) object);
            }
            return carol[0] != null;
        }));
        return carol[0];
    }

    /** The texts of the rows that a list shows, in their order, as the screen laid them out. */
    private static List<String> shownRows(androidx.recyclerview.widget.RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            collect(list.getChildAt(i), text);
            rows.add(text.toString().trim());
        }
        return rows;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aConversationIsStartedFromTheNewConversationList() throws Exception {
        contact = accounts.makeContacts();
        Contact carol = carolToo();

        // Under the new-group row and the contacts' title, the list offers Bob and Carol by their
        // names; a tap on Carol's row opens her conversation.
        NewConversationActivity screen = Robolectric.buildActivity(NewConversationActivity.class).setup().visible().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.new_conversation_activity_contact_list_view);
        List<String> rows = new ArrayList<>();
        assertTrue(TwoAccounts.await(() -> {
            rows.clear();
            rows.addAll(shownRows(list));
            return rows.stream().anyMatch(row -> row.contains("Carol"));
        }));
        // The list lies under the toolbar and the search bar, as the screen lays them out.
        assertTrue(list.getTop() > screen.findViewById(R.id.new_conversation_activity_tool_bar).getTop());
        // Both are paired: their rows show their names, with no badge.
        assertEquals(java.util.Arrays.asList(screen.getString(R.string.create_group_view_title), screen.getString(R.string.contacts_view_title), "Bob", "Carol"), rows);

        // A name that matches nobody lists no contact; the clear button lists both again; with "Ca"
        // only Carol is listed, her row kept its height under the search bar.
        android.widget.EditText search = screen.findViewById(R.id.new_conversation_activity_search_edit_text_view);
        search.setText("Zed");
        assertTrue(TwoAccounts.await(() -> screen.clearImageView.isShown() && shownRows(list).size() == 2));
        Finger.tap(screen.clearImageView);
        assertTrue(TwoAccounts.await(() -> shownRows(list).equals(rows)));
        search.setText("Ca");
        assertTrue(TwoAccounts.await(() -> shownRows(list).size() == 3 && shownRows(list).get(2).contains("Carol") && list.getChildAt(2).getHeight() > 0 && list.getChildAt(2).getBottom() <= list.getHeight()));
        CreateGroupActivityTest.tapRow(list, 2);
        assertEquals(carol.getId().toString(), started(screen, ConversationActivity.class).getStringExtra("org.evroren.device.android.twinme.ContactId"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void aGroupIsMadeFromTheNewConversationList() throws Exception {
        accounts.makeContacts();

        // The new-group row heads the list; a finger's tap on it opens the group's creation.
        NewConversationActivity screen = Robolectric.buildActivity(NewConversationActivity.class).setup().visible().get();
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.new_conversation_activity_contact_list_view);
        assertTrue(TwoAccounts.await(() -> shownRows(list).contains("Bob")));
        assertEquals(screen.getString(R.string.create_group_view_title), shownRows(list).get(0));
        Finger.tap(list.getChildAt(0));
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        CreateGroupActivity create = Robolectric.buildActivity(CreateGroupActivity.class, opened.intent).setup().visible().get();

        // "Friends" with Bob picked on the member screen: the group is kept and Bob is invited.
        Finger.tap(create.findViewById(R.id.create_group_activity_list_member_layout_view));
        ShadowActivity.IntentForResult picker = shadowOf(create).getNextStartedActivityForResult();
        AddGroupMemberActivity add = Robolectric.buildActivity(AddGroupMemberActivity.class, picker.intent).setup().visible().get();
        androidx.recyclerview.widget.RecyclerView members = add.findViewById(R.id.add_group_member_activity_list_view);
        assertTrue(TwoAccounts.await(() -> shownRows(members).contains("Bob")));
        CreateGroupActivityTest.tapRow(members, shownRows(members).indexOf("Bob"));
        Finger.tap(add.findViewById(R.id.add_group_member_activity_done_view));
        shadowOf(create).receiveResult(picker.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ((EditText) create.findViewById(R.id.create_group_activity_name_view)).setText("Friends");
        Finger.tap(create.findViewById(R.id.create_group_activity_save_view));
        assertTrue(TwoAccounts.await(create::isFinishing));
        List groups = accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid);
        assertEquals("Friends", ((ContactInfo) groups.get(0)).getName());
        accounts.bobAcceptsNextSession();
        assertEquals("Friends", ((ConfigurationPacket) accounts.bobNextBinary(ConfigurationPacket.SERIALIZER)).payload.name);

        // The group made, the new-conversation screen closes.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertTrue(screen.isFinishing());
    }
}
