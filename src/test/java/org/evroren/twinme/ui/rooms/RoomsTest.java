package org.evroren.twinme.ui.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.DataChannel;

import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.contacts.EnterInvitationCodeActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivityTest;
import org.evroren.twinme.utils.CircularImageView;

import c.a.a.q.d;
import mobi.skred.app.R;
import unnamed.Contact;
import unnamed.AlertView;
import unnamed.BadgeAwareAvatar;
import unnamed.ChildView;
import unnamed.DescriptorId;
import unnamed.InvitationFrameView;
import unnamed.InvitationKind;
import unnamed.ObjectDescriptor;
import unnamed.ParticipantRecord;
import unnamed.PeerInfo;
import unnamed.PushTwincodeIQ2;

/**
 * A room that the application joined by its invitation, on its screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RoomsTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** Bob's room of the name, whose twincode is of class twinroom and grants the capabilities given; gives its twincode id. */
    private String bobsRoom(String name, String capabilities) throws Exception {
        Map<String, String> room = new LinkedHashMap<>();
        room.put("name", name);
        room.put("capabilities", "class=twinroom" + capabilities);
        return accounts.bobRequest(null, room, null);
    }

    /** Bob's room of the name, joined by Alice on its invitation; gives her room. */
    private Contact joinRoom(String name, String capabilities) throws Exception {
        String roomTwincodeId = bobsRoom(name, capabilities);
        Intent invitation = new Intent(accounts.twinme, AcceptInvitationActivity.class).putExtra("org.evroren.device.android.twinme.TwincodeId", roomTwincodeId);
        return acceptRoom(Robolectric.buildActivity(AcceptInvitationActivity.class, invitation).setup().get(), roomTwincodeId, name);
    }

    /** Alice accepts the room's invitation on its screen, which shows the room's name, and Bob binds her; gives her room. */
    private Contact acceptRoom(AcceptInvitationActivity accept, String roomTwincodeId, String name) throws Exception {
        TextView shown = accept.findViewById(R.id.accept_invitation_activity_name_view);
        assertTrue(TwoAccounts.await(() -> shown.getText().length() > 0));
        assertEquals(name, shown.getText().toString());
        Finger.tap(accept.findViewById(R.id.accept_invitation_activity_accept_view));
        TwincodeIQ invite = accounts.invoked.poll(30, TimeUnit.SECONDS);
        Map<String, String> bind = new LinkedHashMap<>();
        bind.put("twincodeOutboundId", roomTwincodeId);
        accounts.bobRequest(invite.attributes.get("twincodeOutboundId"), bind, "pair::bind");
        Contact[] contact = new Contact[1];
        assertTrue(TwoAccounts.await(() -> {
            synchronized (accounts.twinme.twinmeContext.objects) {
                for (Object object : accounts.twinme.twinmeContext.objects.values()) {
                    if (object instanceof Contact && ((Contact) object).isRoom()) {
                        contact[0] = (Contact) object;
                    }
                }
            }
            return contact[0] != null;
        }));
        return contact[0];
    }

    /** Bob's room that grants the capabilities given, joined by Alice, also binds Bob's own twincode, which makes him its admin; gives her room. */
    private Contact roomWithItsOwner(String name, String capabilities) throws Exception {
        Contact room = joinRoom(name, capabilities);
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        Map<String, String> bind = new LinkedHashMap<>();
        bind.put("twincodeOutboundId", room.getPeerTwincodeOutbound().twincodeId.toString());
        accounts.bobRequest(accounts.bobRequest(null, bob, null), bind, "pair::bind");
        return room;
    }

    /** What the list's rows show: the texts of each row's text views, joined. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The strip shows the rows given, and her tile, the last, her picture (which its initial gave way to). */
    private static boolean showsHerPicture(RecyclerView strip, String... rows) {
        if (!Arrays.asList(rows).equals(rows(strip))) {
            return false;
        }
        CircularImageView avatar = strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.show_room_activity_room_member_item_avatar_view);
        return avatar.isShown() && avatar.getWidth() > 0 && avatar.ready;
    }

    @Test
    public void theRoomsScreenShowsItsMembers() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Contact room = roomWithItsOwner("Book club", "");
        Intent intent = new Intent(accounts.twinme, ShowRoomActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        ShowRoomActivity show = Robolectric.buildActivity(ShowRoomActivity.class, intent).setup().visible().get();

        // The strip of members shows Bob, the room's admin, by his initial, then Alice by her picture.
        RecyclerView strip = show.findViewById(R.id.show_room_activity_list_member_view);
        assertTrue(TwoAccounts.await(() -> showsHerPicture(strip, "B", "")));
    }

    @Test
    public void theRoomsRowInTheContactsTabOpensTheRoom() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        roomWithItsOwner("Book club", "");
        // The screens that the invitation opened are left behind. From the launcher, the contacts
        // tab lists the room: a tap on its row opens its screen with its members.
        shadowOf(accounts.twinme).clearNextStartedActivities();
        Robolectric.buildActivity(org.evroren.twinme.ui.SplashScreenActivity.class).setup();
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().visible().get();
        Finger.tap(main.findViewById(R.id.navigation_contacts));
        RecyclerView[] contacts = new RecyclerView[1];
        assertTrue(TwoAccounts.await(() -> main.getSupportFragmentManager().findFragmentByTag("CONTACTS") != null
                && (contacts[0] = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("CONTACTS").getView()).getChildCount() == 1));
        assertEquals(Arrays.asList("Book club"), rows(contacts[0]));
        Finger.tap(contacts[0].getChildAt(0));
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowRoomActivity.class.getName(), shown.getComponent().getClassName());
        ShowRoomActivity show = Robolectric.buildActivity(ShowRoomActivity.class, shown).setup().visible().get();
        RecyclerView strip = show.findViewById(R.id.show_room_activity_list_member_view);
        assertTrue(TwoAccounts.await(() -> showsHerPicture(strip, "B", "")));
    }

    @Test
    public void theMembersScreenListsTheAdminsAndParticipants() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Contact room = roomWithItsOwner("Book club", "");
        Intent intent = new Intent(accounts.twinme, RoomMembersActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        RoomMembersActivity members = Robolectric.buildActivity(RoomMembersActivity.class, intent).setup().visible().get();

        RecyclerView list = members.findViewById(R.id.room_members_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 4));
        assertEquals(Arrays.asList("Administrators", "Bob", "Participants", "Alice"), rows(list));
    }

    /** The row of the member menu that is open on the screen: 0 invite, 1 admin rights, 2 remove. */
    private static View menuRow(RoomMembersActivity members, int row) {
        return ((ViewGroup) members.menuRoomMemberView.getChildAt(0)).getChildAt(row);
    }

    /** The confirmation panel or the alert that the screen shows over its layout. */
    private static View panel(RoomMembersActivity members) {
        ViewGroup layout = members.findViewById(R.id.room_member_activity_layout);
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void theAdminMakesAMemberAdminFromHisMenu() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Contact room = roomWithItsOwner("Book club", "\nflag2");
        Intent intent = new Intent(accounts.twinme, RoomMembersActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        RoomMembersActivity members = Robolectric.buildActivity(RoomMembersActivity.class, intent).setup().visible().get();
        RecyclerView list = members.findViewById(R.id.room_members_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 4));

        // Bob, the room's only admin, can't lose his rights: the menu's admin row only says so.
        Finger.tap(list.getChildAt(1));
        Finger.tap(menuRow(members, 1));
        AlertView alert = (AlertView) panel(members);
        assertEquals(members.getString(R.string.room_members_view_only_admin_message), alert.messageView.getText().toString());
        // Its one button reads OK and closes it.
        assertEquals(members.getString(R.string.application_ok), alert.confirmTextView.getText().toString());
        Finger.tap(alert.confirmView);
        assertTrue(TwoAccounts.await(() -> alert.getParent() == null));

        // Alice is made admin once she confirms, and on the room's answer the list shows it.
        Finger.tap(list.getChildAt(3));
        Finger.tap(menuRow(members, 1));
        Finger.tap(((ChildView) panel(members)).confirmView);
        assertTrue(TwoAccounts.await(() -> Arrays.asList("Administrators", "Bob", "Alice").equals(rows(list))));

        // The room keeps it: the screen, opened again, lists both as its admins.
        RoomMembersActivity again = Robolectric.buildActivity(RoomMembersActivity.class, intent).setup().visible().get();
        RecyclerView listAgain = again.findViewById(R.id.room_members_activity_list_view);
        assertTrue(TwoAccounts.await(() -> Arrays.asList("Administrators", "Alice", "Bob").equals(rows(listAgain))));
    }

    @Test
    public void herOwnRowOpensNoMenu() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Contact room = roomWithItsOwner("Book club", "");
        Intent intent = new Intent(accounts.twinme, RoomMembersActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        RoomMembersActivity members = Robolectric.buildActivity(RoomMembersActivity.class, intent).setup().visible().get();
        RecyclerView list = members.findViewById(R.id.room_members_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 4));

        // Alice can't invite herself, nor edit the room: her own row offers nothing.
        Finger.tap(list.getChildAt(3));
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, members.menuRoomMemberView.getVisibility());
    }

    @Test
    public void theMembersMenuInvitesAMemberToBeAContact() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Contact room = roomWithItsOwner("Book club", "");
        Intent intent = new Intent(accounts.twinme, RoomMembersActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        RoomMembersActivity members = Robolectric.buildActivity(RoomMembersActivity.class, intent).setup().visible().get();
        RecyclerView list = members.findViewById(R.id.room_members_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 4));

        // Bob's invitation, confirmed, reaches his twincode in the room as a pair::invite.
        Finger.tap(list.getChildAt(1));
        Finger.tap(menuRow(members, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(panel(members).getHeight() > 0);
        Finger.tap(((ChildView) panel(members)).confirmView);
        assertTrue(TwoAccounts.await(() -> !accounts.invoked.isEmpty()));
        TwincodeIQ invite = accounts.invoked.poll();
        assertEquals("pair::invite", invite.action);
        assertEquals(members.admins.get(0).sourceItem.twincodeId.toString(), invite.twincodeId);
    }

    @Test
    public void theRoomsScreenShowsTheRoom() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Contact room = joinRoom("Book club", "");
        Intent intent = new Intent(accounts.twinme, ShowRoomActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        ShowRoomActivity activity = Robolectric.buildActivity(ShowRoomActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.show_room_activity_name_view);
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));
        assertEquals("Book club", name.getText().toString());
        // The room doesn't make her its admin: its admin entry is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.show_room_activity_admin_view).getVisibility());

        // The header's buttons lie in the window under the room's picture: its name's edit button
        // opens the room's edit screen, the message button its conversation, the video and audio buttons a call.
        int[] at = new int[2];
        activity.findViewById(R.id.show_room_activity_edit_clickable_view).getLocationInWindow(at);
        assertTrue(at[1] > 0);
        int[] buttons = {R.id.show_room_activity_edit_clickable_view, R.id.show_room_activity_chat_clickable_view,
                R.id.show_room_activity_video_clickable_view, R.id.show_room_activity_audio_clickable_view};
        Class<?>[] screens = {org.evroren.twinme.ui.EditContactActivity.class, ConversationActivity.class, org.evroren.twinme.ui.CallActivity.class, org.evroren.twinme.ui.CallActivity.class};
        Intent[] opened = new Intent[4];
        for (int i = 0; i < 4; i++) {
            Finger.tap(activity.findViewById(buttons[i]));
            opened[i] = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
            assertEquals(room.getId().toString(), opened[i].getStringExtra("org.evroren.device.android.twinme.ContactId"));
        }
        assertEquals(unnamed.CallState.OUTGOING_VIDEO_CALL, opened[2].getSerializableExtra("org.evroren.device.android.twinme.CallMode"));
        assertEquals(unnamed.CallState.OUTGOING_CALL, opened[3].getSerializableExtra("org.evroren.device.android.twinme.CallMode"));
    }

    @Test
    public void aRoomsNotificationsTapOpensTheRoom() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Contact room = joinRoom("Book club", "");

        // Bob renames the room and tells her twincode of it: her tray shows the room's update.
        accounts.bobRequest(room.getPeerTwincodeOutbound().twincodeId.toString(), java.util.Collections.singletonMap("name", "Reading club"), null);
        accounts.bobRequest(room.getTwincodeOutboundId().toString(), java.util.Collections.emptyMap(), "pair::refresh");
        android.app.NotificationManager tray = accounts.twinme.getSystemService(android.app.NotificationManager.class);
        android.app.Notification[] renamed = new android.app.Notification[1];
        assertTrue(TwoAccounts.await(() -> (renamed[0] = shadowOf(tray).getAllNotifications().stream().filter(n -> accounts.twinme.getString(R.string.notification_center_updated_contact_name)
                .equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))).findFirst().orElse(null)) != null));

        // Its tap opens the main screen, which opens the room's screen (the screens that the
        // invitation opened are left behind).
        while (shadowOf(accounts.twinme).getNextStartedActivity() != null) {
        }
        org.evroren.twinme.ui.mainActivity.MainActivity main = Robolectric.buildActivity(org.evroren.twinme.ui.mainActivity.MainActivity.class,
                shadowOf(renamed[0].contentIntent).getSavedIntent()).setup().get();
        assertTrue(TwoAccounts.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent shown = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowRoomActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(room.getId().toString(), shown.getStringExtra("org.evroren.device.android.twinme.ContactId"));
    }

    @Test
    public void aRoomRemovedOnItsScreenIsGone() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Contact room = joinRoom("Book club", "");
        Intent intent = new Intent(accounts.twinme, ShowRoomActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        RoomMembersActivity members = Robolectric.buildActivity(RoomMembersActivity.class, new Intent(intent).setClass(accounts.twinme, RoomMembersActivity.class)).setup().get();
        ShowRoomActivity show = Robolectric.buildActivity(ShowRoomActivity.class, intent).setup().get();
        TextView name = show.findViewById(R.id.show_room_activity_name_view);
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));

        // Its remove row, read as the screen lays it out, closes the screen and its members screen; after a new start the room is gone.
        assertEquals(show.getString(R.string.application_remove), TwoAccounts.words(show, R.id.show_room_activity_remove_text_view));
        // It lies at the card's end, under the window: a finger swipes the card up, twice.
        CreateGroupActivityTest.swipeUp(show);
        CreateGroupActivityTest.swipeUp(show);
        Finger.tap(show.findViewById(R.id.show_room_activity_remove_text_view));
        assertTrue(TwoAccounts.await(show::isFinishing));
        assertTrue(TwoAccounts.await(members::isFinishing));
        TwoAccounts.forgetLoaded(accounts.twinme);
        assertTrue(accounts.twinme.core.repositoryService.listObjects(Contact.SCHEMA_ID).isEmpty());
    }

    /** The room's admin screen, opened from the room's screen by its admin entry, once it shows the room's name. */
    private AdminRoomActivity adminScreen(Contact room) {
        Intent intent = new Intent(accounts.twinme, ShowRoomActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        ShowRoomActivity show = Robolectric.buildActivity(ShowRoomActivity.class, intent).setup().get();
        View admin = show.findViewById(R.id.show_room_activity_admin_view);
        assertTrue(TwoAccounts.await(() -> admin.getVisibility() == View.VISIBLE));
        Finger.tap(show.findViewById(R.id.show_room_activity_admin_text_view));
        AdminRoomActivity edit = Robolectric.buildActivity(AdminRoomActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        EditText name = edit.findViewById(R.id.admin_room_activity_name_view);
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));
        TwoAccounts.showsImage(edit, R.id.admin_room_activity_settings_image_view);
        return edit;
    }

    /** The room's settings, opened from its admin screen's settings row, once they show what the room answered. */
    private static TextView settingsOf(AdminRoomActivity edit) {
        Finger.tap(edit.findViewById(R.id.admin_room_activity_settings_view));
        SettingsRoomActivity settings = Robolectric.buildActivity(SettingsRoomActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(() -> settings.configView.getText().length() > 0));
        return settings.configView;
    }

    @Test
    public void theRoomsAdminOpensItsAdminScreen() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        AdminRoomActivity edit = adminScreen(joinRoom("Book club", "\nflag2"));
        assertEquals("Book club", ((EditText) edit.findViewById(R.id.admin_room_activity_name_view)).getText().toString());
        assertFalse(edit.isFinishing());

        // Its code row shows the room's invitation, its invite row picks the contacts to invite.
        Finger.tap(edit.findViewById(R.id.admin_room_activity_code_view));
        InvitationRoomActivity invitation = Robolectric.buildActivity(InvitationRoomActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertEquals("Book club", invitation.nameView.getText().toString());
        assertTrue(TwoAccounts.await(() -> invitation.linkView.getText().toString().endsWith(edit.room.getPeerTwincodeOutbound().twincodeId.toString())));
        Finger.tap(edit.findViewById(R.id.admin_room_activity_invite_view));
        assertEquals(AddParticipantsRoomActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRoomsSettingsShowWhatTheRoomKeeps() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Contact room = joinRoom("Book club", "\nflag2");
        AdminRoomActivity edit = adminScreen(room);
        // On a phone the name field lies in its box, the description's box under it and the save button under that.
        int[] field = new int[2];
        int[] box = new int[2];
        edit.findViewById(R.id.admin_room_activity_name_view).getLocationOnScreen(field);
        View nameBox = edit.findViewById(R.id.admin_room_activity_name_content_view);
        nameBox.getLocationOnScreen(box);
        View descriptionBox = edit.findViewById(R.id.admin_room_activity_description_content_view);
        View save = edit.findViewById(R.id.admin_room_activity_save_view);
        assertTrue(nameBox.getHeight() > 0 && field[1] >= box[1] && field[1] < box[1] + nameBox.getHeight());
        assertTrue(descriptionBox.getTop() >= nameBox.getBottom() && save.getTop() >= descriptionBox.getBottom() && save.getHeight() > 0);

        // The room on the server has no configuration yet: its settings say so.
        assertEquals(edit.getString(R.string.settings_room_activity_no_settings), settingsOf(edit).getText().toString());

        // The admin renames the room and describes it: the room takes both, and Bob reads the
        // room's new name from the server.
        ((EditText) edit.findViewById(R.id.admin_room_activity_name_view)).setText("Reading club");
        ((EditText) edit.findViewById(R.id.admin_room_activity_description_view)).setText("Monthly reads");
        Finger.tap(edit.findViewById(R.id.admin_room_activity_save_view));
        assertTrue(TwoAccounts.await(() -> "Monthly reads".equals(room.description)));
        assertEquals("Reading club", room.getName());
        TwincodeIQ read = new TwincodeIQ(room.getPeerTwincodeOutbound().twincodeId.toString(), null, null);
        read.setType(d.Type.GET);
        assertEquals("Reading club", ((TwincodeIQ) accounts.peer.d(read)).attributes.get("name"));

        // The settings show the configuration that the room keeps now.
        assertEquals("Description: Monthly reads\nLevels: 1, 1, 1, 1\nNo invitation yet", settingsOf(edit).getText().toString());
    }

    @Test
    public void theRoomsInvitationIsSharedFromItsMembersScreen() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Contact room = joinRoom("Book club", "");
        Intent intent = new Intent(accounts.twinme, ShowRoomActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        ShowRoomActivity show = Robolectric.buildActivity(ShowRoomActivity.class, intent).setup().get();

        // A tap on the room's members opens their screen, whose invite row opens the invitation.
        RecyclerView strip = show.findViewById(R.id.show_room_activity_list_member_view);
        assertTrue(TwoAccounts.await(() -> strip.getChildCount() > 0));
        Finger.tap(strip);
        RoomMembersActivity members = Robolectric.buildActivity(RoomMembersActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(() -> members.contact != null));
        Finger.tap(members.findViewById(R.id.room_members_activity_invite_view));
        InvitationRoomActivity invitation = Robolectric.buildActivity(InvitationRoomActivity.class, shadowOf(members).getNextStartedActivity()).setup().get();
        assertEquals("Book club", invitation.nameView.getText().toString());
        assertTrue(TwoAccounts.await(() -> invitation.linkView.getText().toString().endsWith(room.getPeerTwincodeOutbound().twincodeId.toString())));

        // Its share row hands the link on.
        Finger.tap(invitation.findViewById(R.id.invitation_room_activity_share_view));
        Intent shared = shadowOf(invitation).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(invitation.linkView.getText().toString(), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theParticipantsScreenListsTheContactsToPick() throws Exception {
        // Alice has a conversation with Bob, as once they wrote to each other.
        Contact bob = accounts.makeContacts();
        accounts.twinme.core.conversationService.getConversation(bob);
        Contact room = joinRoom("Book club", "");
        Intent intent = new Intent(accounts.twinme, AddParticipantsRoomActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        AddParticipantsRoomActivity add = Robolectric.buildActivity(AddParticipantsRoomActivity.class, intent).setup().visible().get();
        RecyclerView list = add.findViewById(R.id.add_participants_room_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() > 0));
        // The list lies under the toolbar and the search bar, with a height, as the screen lays them out.
        assertTrue(list.getTop() > add.findViewById(R.id.add_participants_room_activity_tool_bar).getTop() && list.getHeight() > 0);

        // Searched, Bob's row keeps its height under the search bar and its clear button.
        ((EditText) add.findViewById(R.id.add_participants_room_activity_search_edit_text_view)).setText("Bo");
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0));

        // Bob's row, tapped, is picked, tapped again is unpicked, and picked once more; the save
        // bar shows.
        CreateGroupActivityTest.tapRow(list, 0);
        CreateGroupActivityTest.tapRow(list, 0);
        assertTrue(add.selectedItems.isEmpty());
        CreateGroupActivityTest.tapRow(list, 0);
        assertEquals(1, add.selectedItems.size());
        assertEquals("Bob", ((BadgeAwareAvatar) add.selectedItems.get(0)).name);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_participants_room_activity_layout_save_view).getVisibility());

        // Saved, the room's invitation goes to Bob as the push of the room's twincode.
        Finger.tap(shadowOf(add).getOptionsMenu().findItem(R.id.add_action).getActionView());
        accounts.bobAcceptsNextSession();
        unnamed.AttributeSerializer iq = (unnamed.AttributeSerializer) accounts.bobNextBinary(unnamed.AttributeSerializer.encoder);
        assertEquals(room.getPeerTwincodeOutbound().twincodeId, iq.serializer.twincodeId);

        // Alice's conversation with Bob shows her own card with the room's name.
        Intent sent = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", bob.getId().toString());
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, sent).setup().get();
        assertTrue(TwoAccounts.await(() -> conversation.items.size() == 1));
        conversation.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        conversation.listView.layout(0, 0, 1080, conversation.listView.getMeasuredHeight());
        TextView card = (TextView) conversation.listView.getChildAt(1);
        assertTrue(TwoAccounts.await(() -> "Book club".equals(card.getText().toString())));
    }

    @Test
    public void aContactPickedBeforeANewSearchIsUnpickedAfterIt() throws Exception {
        accounts.makeContacts();
        Contact room = joinRoom("Book club", "");
        Intent intent = new Intent(accounts.twinme, AddParticipantsRoomActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", room.getId().toString());
        AddParticipantsRoomActivity add = Robolectric.buildActivity(AddParticipantsRoomActivity.class, intent).setup().visible().get();
        RecyclerView list = add.findViewById(R.id.add_participants_room_activity_list_view);
        EditText search = add.findViewById(R.id.add_participants_room_activity_search_edit_text_view);
        search.setText("Bo");
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0));

        // Bob, picked, then searched anew: his row, tapped, is unpicked and the save bar goes.
        CreateGroupActivityTest.tapRow(list, 0);
        search.setText("zz");
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 0));
        search.setText("Bo");
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1 && list.getChildAt(0).getHeight() > 0));
        CreateGroupActivityTest.tapRow(list, 0);
        assertTrue(add.selectedItems.isEmpty());
        assertEquals(View.GONE, add.findViewById(R.id.add_participants_room_activity_layout_save_view).getVisibility());
    }

    @Test
    public void aContactsRoomInvitationIsAcceptedFromTheConversation() throws Exception {
        Contact bob = accounts.makeContacts();
        String roomTwincodeId = bobsRoom("Book club", "");
        Intent intent = new Intent(accounts.twinme, ConversationActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", bob.getId().toString());
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        assertTrue(TwoAccounts.await(() -> conversation.conversationService.conversation != null));

        // Bob shares, on a data channel to Alice, a twincode that is gone, then his room's.
        UUID bobTwincodeId = bob.getPeerTwincodeOutbound().twincodeId;
        accounts.bobPeers.openDataChannel(bob.getTwincodeOutboundId(), bobTwincodeId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        String[] twincodes = {UUID.randomUUID().toString(), roomTwincodeId};
        for (int sequence = 1; sequence <= 2; sequence++) {
            ParticipantRecord card = new ParticipantRecord(new ObjectDescriptor(new DescriptorId(0, bobTwincodeId, sequence), 0L, bobTwincodeId, null, System.currentTimeMillis() + sequence, 0, 0, 0, 0, 0, 0, 0),
                    UUID.fromString(twincodes[sequence - 1]), PeerInfo.SCHEMA_ID, true);
            TwoAccounts.bobSend(channel, PushTwincodeIQ2.PUSH_TWINCODE_TYPE, new PushTwincodeIQ2(bobTwincodeId.toString(), bob.getTwincodeOutboundId().toString(), 6 + sequence, 2, 22, card));
        }

        // Their rows show in the conversation; a tap opens each: the one that is gone closes, the
        // room's invitation is accepted.
        assertTrue(TwoAccounts.await(() -> conversation.items.size() == 2));
        Finger.tap(conversation.listView.getChildAt(1));
        AcceptInvitationActivity gone = Robolectric.buildActivity(AcceptInvitationActivity.class, shadowOf(conversation).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(gone::isFinishing));
        Finger.tap(conversation.listView.getChildAt(2));
        AcceptInvitationActivity accept = Robolectric.buildActivity(AcceptInvitationActivity.class, shadowOf(conversation).getNextStartedActivity()).setup().get();
        TextView invitation = accept.findViewById(R.id.accept_invitation_activity_name_view);
        assertTrue(TwoAccounts.await(() -> "Book club".equals(invitation.getText().toString())));
        Finger.tap(accept.findViewById(R.id.accept_invitation_activity_accept_view));
        TwincodeIQ invite = accounts.invoked.poll(30, TimeUnit.SECONDS);

        // Accepted, it opens the screen of the room that it made before the room answers: once the
        // room binds her, the screen shows the room's name and its member, Alice.
        assertTrue(TwoAccounts.await(() -> shadowOf(accept).peekNextStartedActivity() != null));
        Intent shown = shadowOf(accept).getNextStartedActivity();
        assertEquals(ShowRoomActivity.class.getName(), shown.getComponent().getClassName());
        ShowRoomActivity show = Robolectric.buildActivity(ShowRoomActivity.class, shown).setup().visible().get();
        accounts.bobRequest(invite.attributes.get("twincodeOutboundId"), java.util.Collections.singletonMap("twincodeOutboundId", roomTwincodeId), "pair::bind");
        TextView name = show.findViewById(R.id.show_room_activity_name_view);
        assertTrue(TwoAccounts.await(() -> "Book club".equals(name.getText().toString()) && show.members.size() == 1));
        assertTrue(show.contact.isRoom());
        assertEquals(invite.attributes.get("twincodeOutboundId"), show.contact.getTwincodeOutboundId().toString());
        assertTrue(TwoAccounts.await(() -> showsHerPicture(show.findViewById(R.id.show_room_activity_list_member_view), "")));
    }

    @Test
    public void aRoomsInvitationCodeOpensTheRoomWhichShowsTheMembersThatJoin() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        String roomTwincodeId = bobsRoom("Book club", "");
        TwincodeIQ create = new TwincodeIQ(roomTwincodeId, null, "invitation::create");
        create.setType(d.Type.SET);
        String code = ((TwincodeIQ) accounts.peer.d(create)).twincodeId;

        // From the scan screen, Alice types the room's code: the panel names the room, its confirm
        // accepts it there and opens the screen of the room that it made.
        Intent scan = new Intent(accounts.twinme, AddContactActivity.class)
                .putExtra("org.evroren.device.android.twinme.ProfileId", accounts.twinme.twinmeContext.currentSpace.getProfile().id.toString())
                .putExtra("org.evroren.device.android.twinme.InvitationMode", InvitationKind.SCAN);
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, scan).setup().get();
        assertTrue(TwoAccounts.await(() -> add.contact != null));
        Finger.tap(add.findViewById(R.id.add_contact_activity_invitation_code_view));
        EnterInvitationCodeActivity enter = Robolectric.buildActivity(EnterInvitationCodeActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        EditText[] fields = {enter.mFirstCodeEditText, enter.mSecondCodeEditText, enter.mThirdCodeEditText,
                enter.mFourthCodeEditText, enter.mFifthCodeEditText, enter.mSixthCodeEditText};
        for (int i = 0; i < 6; i++) {
            fields[i].setText(code.substring(i, i + 1));
        }
        Finger.tap(enter.findViewById(R.id.enter_invitation_code_activity_confirm_view));
        ViewGroup layout = enter.findViewById(R.id.enter_invitation_code_activity_layout);
        assertTrue(TwoAccounts.await(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof InvitationFrameView));
        InvitationFrameView panel = (InvitationFrameView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("Book club", panel.titleView.getText().toString());
        Finger.tap(panel.confirmView);
        TwincodeIQ invite = accounts.invoked.poll(30, TimeUnit.SECONDS);
        assertEquals("pair::invite", invite.action);
        assertTrue(TwoAccounts.await(() -> shadowOf(enter).peekNextStartedActivity() != null));
        Intent shown = shadowOf(enter).getNextStartedActivity();
        assertEquals(ShowRoomActivity.class.getName(), shown.getComponent().getClassName());
        ShowRoomActivity show = Robolectric.buildActivity(ShowRoomActivity.class, shown).setup().visible().get();
        String aliceInRoom = invite.attributes.get("twincodeOutboundId");
        accounts.bobRequest(aliceInRoom, java.util.Collections.singletonMap("twincodeOutboundId", roomTwincodeId), "pair::bind");
        TextView name = show.findViewById(R.id.show_room_activity_name_view);
        assertTrue(TwoAccounts.await(() -> "Book club".equals(name.getText().toString()) && show.members.size() == 1));
        assertEquals(aliceInRoom, show.contact.getTwincodeOutboundId().toString());

        // With her room's screen open, Bob joins the room, which tells her twincode: the members
        // list shows him too.
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        accounts.bobRequest(accounts.bobRequest(null, bob, null), java.util.Collections.singletonMap("twincodeOutboundId", roomTwincodeId), "pair::bind");
        accounts.bobRequest(aliceInRoom, java.util.Collections.emptyMap(), "pair::refresh");
        assertTrue(TwoAccounts.await(() -> showsHerPicture(show.findViewById(R.id.show_room_activity_list_member_view), "B", "")));
    }
}
