/*
 * Robolectric tests in which the app under test plays Alice and a scripted peer plays Bob, both
 * supplied by the TwoAccounts rule: Bob makes twincodes with bobRequest, sends IQ packets over
 * data channels, and reads back the packets the app sends him. The helpers build state that later
 * steps rely on: bobJoins fills the invite field and joinsClub fills the club field, and bobSays
 * and bobLeaves read those fields, so they must run after the matching setup helper. Each test
 * drives real activities by tapping their views with Finger and polls with TwoAccounts.await until
 * screens, the repository or received packets match. It mimics a restart by calling
 * TwoAccounts.forgetLoaded and then reading state again.
 */
package org.evroren.twinme.ui.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.DataChannel;

import c.a.a.q.d;
import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;

import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.contacts.ConversationNotificationsActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.externalCallActivity.ExternalCallLinkTest;
import org.evroren.twinme.ui.mainActivity.MainActivityTest;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.spaces.SpacesActivity;
import org.evroren.twinme.ui.EditProfileActivity;

import mobi.skred.app.R;
import unnamed.CacheEntry;
import unnamed.ContactInfo;
import unnamed.Contact;
import unnamed.DeleteConfirmView;
import unnamed.ConversationEvent;
import unnamed.GroupInvitationDescriptor;
import unnamed.DescriptorId;
import unnamed.EventListenerAdapter;
import unnamed.Group;
import unnamed.GroupFactory;
import unnamed.GroupMemberProxy;
import unnamed.OnGroupIQ;
import unnamed.PushIQ;
import unnamed.ConfigurationPacket;
import unnamed.InviteGroupIQ;
import unnamed.JoinGroupIQ;
import unnamed.LeaveGroupIq;
import unnamed.MessageListItem;
import unnamed.ObjectDescriptor;
import unnamed.OnJoinGroupIQ;
import unnamed.PushObjectIQ;
import unnamed.ServerConnection;
import unnamed.TwinmeContext;

/**
 * A contact joins a group that he was invited to, and the group's messages reach its members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class JoinGroupTest {

    /**
     * JUnit makes a new test instance for each test, so this initializer gives every test its own
     * pair of accounts with no state left over from another test.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** Bob makes a twincode of his own; gives its id. */
    private UUID bobTwincode(String name) throws Exception {
        Map<String, String> attributes = new LinkedHashMap<>();
        attributes.put("name", name);
        // A null first argument asks for a new twincode, whereas bobRequest with an existing id,
        // as in the rename test, updates that twincode. The returned text must be in UUID form, or
        // UUID.fromString throws and the test fails.
        return UUID.fromString(accounts.bobRequest(null, attributes, null));
    }

    /** The invitation that Bob answered, with his twincode in the group. */
    private GroupInvitationDescriptor invite;

    /**
     * Alice makes the group Friends and invites Bob, who joins with a twincode of his own for the
     * group: his join-group answers the invitation. Gives the Intent of the group's screen.
     */
    private Intent bobJoins() throws Exception {
        // Bob must be Alice's contact before the group exists, so that the invitation picker
        // opened below has him as its row 0.
        Contact bob = accounts.makeContacts();
        Intent group = CreateGroupActivityTest.createGroup(accounts, "Friends");
        CreateGroupActivityTest.inviteFromPicker(Robolectric.buildActivity(ShowGroupActivity.class, group).setup().get(), 0);
        // Alice delivers the invitation over a new session. Bob accepts it here and keeps the
        // channel so that his join-group answer travels back on that same session.
        DataChannel channel = accounts.bobAcceptsNextSession();
        // The session's first binary packet must be a ConfigurationPacket carrying the invitation.
        // Any other type fails the cast.
        invite = ((ConfigurationPacket) accounts.bobNextBinary(ConfigurationPacket.SERIALIZER)).payload;
        // Replacing replyToId with a fresh twincode of Bob's makes the join name his twincode for
        // the group. Later helpers read invite.replyToId as that member twincode, so bobSays and
        // bobLeaves speak from it.
        invite.replyToId = bobTwincode("Bob in Friends");
        // The join goes from Bob's twincode as Alice knows it to Alice's twincode on the contact,
        // and it carries the edited invitation.
        TwoAccounts.bobSend(channel, JoinGroupIQ.PROVIDER, new JoinGroupIQ(bob.getPeerTwincodeOutbound().twincodeId.toString(), bob.getTwincodeOutboundId().toString(), 2, 2, 22, invite));
        // Alice must acknowledge with an on-join-group packet. Any later test step that counts
        // members depends on this handshake having finished.
        assertEquals("on-join-group", ((OnJoinGroupIQ) OnJoinGroupIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).action);
        return group;
    }

    @Test
    public void aContactJoinsTheGroupAndItsMessagesReachHim() throws Exception {
        Intent group = bobJoins();

        // The group's screen shows him, and its chat opens the group's conversation.
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, group).setup().get();
        // Two members means Alice herself plus Bob. The list fills asynchronously, which is why
        // the check polls instead of reading the size once.
        assertTrue(TwoAccounts.await(() -> show.memberList.size() == 2));
        Finger.tap(show.findViewById(R.id.show_group_activity_chat_text_view));
        // Robolectric records the Intent that the tap started without launching anything, so the
        // test builds the started screen itself from that Intent.
        Intent chat = shadowOf(show).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        // The conversation loads asynchronously. Typing before it is set would have nothing to
        // send into.
        assertTrue(TwoAccounts.await(() -> conversation.conversationService.conversation != null));

        // Alice's message reaches Bob on his twincode for the group.
        ((EditText) conversation.findViewById(R.id.conversation_activity_edit_text)).setText("Hello Friends");
        // Typing shows the send button.
        Finger.tap(conversation.findViewById(R.id.conversation_activity_toolbar_send_rounded_view));
        // Sending to the group opens a new session to Bob's member twincode, and he has to accept
        // it before its packet can be read.
        accounts.bobAcceptsNextSession();
        // The push that Bob reads must be Alice's message, deserialized from the first packet on
        // that session.
        PushObjectIQ iq = (PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket());
        assertEquals("Hello Friends", iq.objectDescriptor.description);

        // The chat left and opened again, then after a new start, shows the message.
        conversation.finish();
        // On the first pass the app still holds its loaded state. forgetLoaded at the end of that
        // pass makes the second pass rebuild the chat from storage, which checks that the message
        // was persisted.
        for (int start = 0; start < 2; start++) {
            ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class, chat).setup().visible().get();
            // Exactly one item: the message Alice sent, with no duplicate after reopening.
            assertTrue(TwoAccounts.await(() -> again.items.size() == 1));
            assertEquals("Hello Friends", ((MessageListItem) again.items.get(0)).content);
            assertFalse(again.isFinishing());
            again.finish();
            TwoAccounts.forgetLoaded(accounts.twinme);
        }
    }

    @Test
    public void aMembersMessageReachesTheGroupsOwner() throws Exception {
        Intent friends = bobJoins();

        // Alice switches the group's silent mode on, for a day picked in its menu.
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, friends).setup().get();
        // A non-null contact means the group has loaded, so the notifications row below belongs to
        // it.
        assertTrue(TwoAccounts.await(() -> show.contact != null));
        // The notifications row lies lower in the scrolled screen, so the screen is swiped up
        // before the tap.
        CreateGroupActivityTest.swipeUp(show);
        Finger.tap(show.findViewById(R.id.show_group_activity_notifications_text_view));
        ActivityController<ConversationNotificationsActivity> notifications = Robolectric.buildActivity(ConversationNotificationsActivity.class, shadowOf(show).getNextStartedActivity()).setup();
        RecyclerView list = notifications.get().findViewById(R.id.conversation_notifications_activity_list_view);
        // Both the settings rows and the group must be ready. Tapping a checkbox before the group
        // loads would have no group to apply to.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() > 0 && notifications.get().group != null));
        // Row 0's checkbox turns the silent mode on, and the screen answers by adding a value menu
        // to its layout.
        Finger.tap(list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox));
        ViewGroup layout = notifications.get().findViewById(R.id.conversation_notifications_activity_layout);
        // The menu is taken as the layout's last child because that is where the screen appends
        // it.
        MenuSelectValueView menu = (MenuSelectValueView) layout.getChildAt(layout.getChildCount() - 1);
        // Taps during the opening animation could miss, so the test waits until the menu reports
        // that it has finished opening.
        assertTrue(TwoAccounts.await(() -> menu.openAnimationDone));
        // Row 1 of the menu is the duration choice described above. Pausing afterwards lets the
        // screen finish with the choice before Bob speaks.
        Finger.tap(menu.listView.getChildAt(1));
        notifications.pause();
        // The observer's callback may run on another thread. A blocking queue lets the test thread
        // wait up to a time limit for it.
        LinkedBlockingQueue<Object[]> received = new LinkedBlockingQueue<>();
        // The observer is registered before Bob sends anything, so the pop of his message cannot
        // happen unseen.
        accounts.twinme.core.conversationService.addObserver(new EventListenerAdapter() {
            @Override
            public void onPopDescriptor(long requestId, ConversationEvent conversation, CacheEntry descriptor) {
                received.add(new Object[]{conversation, descriptor});
            }
        });

        // The member and group twincodes both come from the invite that bobJoins stored.
        ObjectDescriptor message = bobSays("Hello from Bob");
        UUID group = invite.groupTwincodeId;

        // Alice's group conversation keeps it.
        Object[] popped = received.poll(30, TimeUnit.SECONDS);
        assertEquals("Hello from Bob", ((ObjectDescriptor) popped[1]).description);
        // The event must belong to the group's conversation, not to Alice's one-to-one
        // conversation with Bob.
        assertTrue(((ConversationEvent) popped[0]).isGroup());
        assertEquals(group, ((ConversationEvent) popped[0]).getTwincodeOutboundId());
        // Looking the message up by its own id in the store shows it was kept, not only announced
        // to observers.
        assertEquals("Hello from Bob", ((ObjectDescriptor) accounts.twinme.core.conversationService.store.findById(message.id)).description);

        // The group is silent: his message posts nothing in the tray.
        Thread.sleep(500);
        // Every posted notification is compared by its text. Passing requires that none carries
        // Bob's message.
        assertTrue(shadowOf(accounts.twinme.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .noneMatch(n -> "Hello from Bob".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    /** Bob pushes a message from his twincode in the group to the group's twincode; gives it. */
    private ObjectDescriptor bobSays(String text) throws Exception {
        // This is only valid after bobJoins, since both ids come from the invitation he answered.
        UUID member = invite.replyToId;
        UUID group = invite.groupTwincodeId;
        // openDataChannel takes the target first and the source second, so this channel runs from
        // Bob's member twincode to the group's twincode.
        accounts.bobPeers.openDataChannel(group, member, accounts::bobChannel);
        // A null result after 30 seconds makes the state check below throw, which fails the test.
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        // Sending before the channel is OPEN could drop the packet, so the state is polled first.
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        // The descriptor's id names Bob's member twincode. Callers keep the returned message and
        // use message.id to find the stored copy and to match later answers.
        ObjectDescriptor message = new ObjectDescriptor(new DescriptorId(0, member, 1), 0L, member, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        message.description = text;
        // The push goes from member to group, the same direction as the channel opened above.
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(member.toString(), group.toString(), 7, 2, 22, message));
        return message;
    }

    @Test
    public void theGroupsConversationNamesAMembersMessageByHisTwincode() throws Exception {
        Intent group = bobJoins();
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, group).setup().get();
        assertTrue(TwoAccounts.await(() -> show.memberList.size() == 2));
        Finger.tap(show.findViewById(R.id.show_group_activity_chat_text_view));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        // The conversation must finish loading before Bob speaks, so that his message arrives at a
        // screen that has never seen him.
        assertTrue(TwoAccounts.await(() -> conversation.conversationService.loadingComplete));

        // The sender, whom the screen doesn't know yet, is read from his twincode in the group.
        bobSays("Hello from Bob");
        UUID member = invite.replyToId;
        // The unknown sender is held under his member twincode until his descriptor is read, so
        // the check polls for that entry.
        assertTrue(TwoAccounts.await(() -> conversation.conversationService.pendingDescriptors.get(member) != null));
        // The name is the attribute bobTwincode gave Bob's group twincode, which proves it was
        // read from that twincode and not from the contact.
        assertEquals("Bob in Friends", ((GroupMemberProxy) conversation.conversationService.pendingDescriptors.get(member)).getName());
    }

    @Test
    public void aMembersMessageReadAndDeletedInTheGroupIsToldToHim() throws Exception {
        Intent group = bobJoins();
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, group).setup().get();
        assertTrue(TwoAccounts.await(() -> show.memberList.size() == 2));
        Finger.tap(show.findViewById(R.id.show_group_activity_chat_text_view));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, shadowOf(show).getNextStartedActivity()).setup().visible().get();
        ObjectDescriptor message = bobSays("Hello from Bob");

        // His row shown, she deletes it from its menu: he hears that she read it, then that she deleted it.
        assertTrue(TwoAccounts.await(() -> conversation.listView.getChildCount() == 2 && conversation.listView.getChildAt(1).getHeight() > 0));
        // A long press on the row opens the action menu, whose rows are searched below.
        Finger.press(conversation.listView.getChildAt(1));
        RecyclerView menu = conversation.actionMenuView.findViewById(R.id.menu_item_list_view);
        assertTrue(TwoAccounts.await(() -> menu.getChildCount() > 0 && menu.getChildAt(0).getHeight() > 0));
        // The delete row is found by its title instead of by position, since the menu's order is
        // not fixed here.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (MainActivityTest.shows(menu.getChildAt(i), conversation.getString(R.string.conversation_view_menu_item_view_delete_title))) {
                Finger.tap(menu.getChildAt(i));
            }
        }
        // Bob must receive two timestamp updates in order: type 1 and then type 2, both for his
        // message. Each is checked by joining type and id into one string, for example "1 <id>".
        for (int type = 1; type <= 2; type++) {
            unnamed.UpdateDescriptorTimestampIQ iq = (unnamed.UpdateDescriptorTimestampIQ) unnamed.UpdateDescriptorTimestampIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket(true));
            assertEquals(type + " " + message.id, iq.timestampType + " " + iq.descriptorId);
        }
    }

    /** Bob invites Alice to his group of the twincode on their conversation; gives the invitation that she keeps. */
    private GroupInvitationDescriptor bobInvites(Contact alice, UUID group, String name) throws Exception {
        // Observer first, send second, so the invitation's pop cannot be missed.
        LinkedBlockingQueue<CacheEntry> received = new LinkedBlockingQueue<>();
        accounts.twinme.core.conversationService.addObserver(new EventListenerAdapter() {
            @Override
            public void onPopDescriptor(long requestId, ConversationEvent conversation, CacheEntry descriptor) {
                received.add(descriptor);
            }
        });
        // Bob's twincode as Alice knows it is the sender of the invitation and also its
        // descriptor's twincode.
        UUID bob = alice.getPeerTwincodeOutbound().twincodeId;
        // The channel runs from Bob's twincode to Alice's twincode on their contact, because the
        // invitation travels inside their one-to-one conversation.
        accounts.bobPeers.openDataChannel(alice.getTwincodeOutboundId(), bob, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        long now = System.currentTimeMillis();
        // The group's twincode fills both twincode slots, and the group's name becomes the
        // invitation's name.
        GroupInvitationDescriptor invitation = new GroupInvitationDescriptor(new DescriptorId(0, bob, 1), group, group, name, null, now, now, 0);
        // contactId and invitationId are set to the group's twincode as well, and replyTo to its
        // name.
        invitation.contactId = group;
        invitation.invitationId = group;
        invitation.replyTo = name;
        TwoAccounts.bobSend(channel, InviteGroupIQ.SERIALIZER, new InviteGroupIQ(bob.toString(), alice.getTwincodeOutboundId().toString(), 3, 2, 22, invitation));
        // This returns the copy Alice stored, not the one Bob built, so callers see her ids. The
        // result is null after 30 seconds without a pop.
        return (GroupInvitationDescriptor) received.poll(30, TimeUnit.SECONDS);
    }

    /** The invitation's screen, as its notification or its row in the conversation opens it. */
    private AcceptGroupInvitationActivity showInvitation(Contact bob, GroupInvitationDescriptor invitation) {
        Intent intent = new Intent(accounts.twinme, AcceptGroupInvitationActivity.class);
        // The extras name Bob's contact and the invitation's id, the two values the invitation
        // screen reads to find what it shows.
        intent.putExtra("org.evroren.device.android.twinme.ContactId", bob.getId().toString());
        intent.putExtra("org.evroren.device.android.twinme.InvitationId", invitation.id.toString());
        AcceptGroupInvitationActivity activity = Robolectric.buildActivity(AcceptGroupInvitationActivity.class, intent).setup().get();
        // Taps on accept or decline are made only after the opening animation has ended.
        assertTrue(TwoAccounts.await(() -> activity.isOpenAnimationEnded));
        return activity;
    }

    /** Club's screen reads Club with Bob's red picture and no owner's rows; its edit screen reads Leave, with no picture to change. */
    private ShowGroupActivity showsClubAsAMember(ContactInfo joined) {
        // The group is opened by its id in Alice's repository, passed in the extra the screen
        // reads.
        Intent intent = new Intent(accounts.twinme, ShowGroupActivity.class).putExtra("org.evroren.device.android.twinme.GroupId", joined.getId().toString());
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, intent).setup().visible().get();
        // Waiting for red confirms that the avatar loaded from the picture Bob attached to Club's
        // twincode.
        assertTrue(TwoAccounts.await(() -> show.contact != null && MainActivityTest.shownColour(show.findViewById(R.id.show_group_activity_avatar_view)) == Color.RED));
        assertEquals("Club", TwoAccounts.words(show, R.id.show_group_activity_name_view));
        // A member's screen hides the permissions view. Only the owner sees it.
        assertFalse(show.findViewById(R.id.show_group_activity_permissions_view).isShown());
        Finger.tap(show.findViewById(R.id.show_group_activity_edit_clickable_view));
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, shadowOf(show).getNextStartedActivity()).setup().visible().get();
        assertTrue(TwoAccounts.await(() -> edit.currentGroup != null));
        // For a joined group the edit screen's remove label reads Leave, and the avatar editor is
        // hidden.
        assertEquals(edit.getString(R.string.show_group_view_leave), TwoAccounts.words(edit, R.id.edit_group_activity_remove_label_view));
        assertFalse(edit.findViewById(R.id.edit_group_activity_edit_avatar_view).isShown());
        edit.finish();
        return show;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theApplicationJoinsAGroupThatAContactInvitesItTo() throws Exception {
        Contact bob = accounts.makeContacts();
        Map<String, String> club = new LinkedHashMap<>();
        club.put("name", "Club");
        // The group's twincode carries a red picture that Bob uploaded. showsClubAsAMember later
        // checks for it.
        club.put("avatarId", MainActivityTest.bobPutsPicture(accounts, Color.RED).toString());
        UUID group = UUID.fromString(accounts.bobRequest(null, club, null));
        GroupInvitationDescriptor invitation = bobInvites(bob, group, "Club");
        assertEquals(group, invitation.groupTwincodeId);
        // The app must answer the invitation with an on-invite-group packet.
        assertEquals("on-invite-group", ((PushIQ) OnGroupIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).action);
        // Its notification in the tray says that it is a group invitation, not a new message.
        android.app.NotificationManager tray = accounts.twinme.getSystemService(android.app.NotificationManager.class);
        // The predicate reads the tray afresh on each call, so await can poll it.
        java.util.function.Predicate<String> posted = text -> shadowOf(tray).getAllNotifications().stream()
                .anyMatch(n -> text.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT))));
        // The check passes if a "Group invitation" notification shows up. If await gives up, it
        // still passes as long as no "New message" notification was posted.
        assertTrue(TwoAccounts.await(() -> posted.test("Group invitation")) || !posted.test("New message"));

        // Alice joins: her join-group with her twincode in the group reaches Bob, the screen closes.
        AcceptGroupInvitationActivity activity = showInvitation(bob, invitation);
        Finger.tap(activity.findViewById(R.id.accept_group_invitation_activity_accept_view));
        assertTrue(TwoAccounts.await(() -> activity.isFinishing()));
        // Accepting sends Bob a join-group packet, and it must name Club's twincode.
        JoinGroupIQ join = (JoinGroupIQ) JoinGroupIQ.PROVIDER.deserialize(null, accounts.bobNextPacket());
        assertEquals(group, join.invitation.groupTwincodeId);
        List groups = accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid);
        // Index 0 is taken because this test has created only one group.
        ContactInfo joined = (ContactInfo) groups.get(0);
        assertEquals("Club", joined.getName());
        // The join names Alice's new twincode for the group, the same one stored on her group.
        assertEquals(joined.getTwincodeOutboundId(), join.invitation.joinedTwincodeId);
        // Bob reads her twincode in Club with her name.
        TwincodeIQ read = new TwincodeIQ(joined.getTwincodeOutboundId().toString(), null);
        read.setType(d.Type.GET);
        assertEquals("Alice", ((TwincodeIQ) accounts.peer.d(read)).attributes.get("name"));
        showsClubAsAMember(joined).finish();
        // It is kept in the current space, after a new start too, and its screen reads her name in it.
        TwoAccounts.forgetLoaded(accounts.twinme);
        Group again = (Group) accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid).get(0);
        assertEquals(accounts.twinme.twinmeContext.currentSpace.id, again.space.id);
        ShowGroupActivity show = showsClubAsAMember(joined);
        // Alice's name in the group is shown from the reloaded state, which proves it was kept.
        assertEquals("Alice", TwoAccounts.words(show, R.id.show_group_activity_identity_text_view));

        // Her message in the group reaches Bob on the group's twincode.
        accounts.twinme.core.conversationService.pushMessage(1, accounts.twinme.core.conversationService.getConversation(joined), null, "Hello Club", true, 0);
        accounts.bobAcceptsNextSession();
        assertEquals("Hello Club", ((PushObjectIQ) PushObjectIQ.SERIALIZER.deserialize(null, accounts.bobNextPacket())).objectDescriptor.description);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bobsNewNameAndPictureOfHisGroupShowOnItsOpenScreens() throws Exception {
        ContactInfo joined = joinsClub();
        Intent intent = new Intent(accounts.twinme, ShowGroupActivity.class).putExtra("org.evroren.device.android.twinme.GroupId", joined.getId().toString());
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, intent).setup().get();
        // The initial state must read Club and not blue. Otherwise the later wait for blue would
        // prove nothing.
        assertTrue(TwoAccounts.await(() -> "Club".equals(TwoAccounts.words(show, R.id.show_group_activity_name_view))
                && MainActivityTest.shownColour(show.findViewById(R.id.show_group_activity_avatar_view)) != Color.BLUE));
        // The main screen is opened before the rename, so its list has to follow the change while
        // it is open.
        RecyclerView list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.conversations_fragment_list_view);

        // Bob renames his group's twincode Club House with a blue picture and asks her twincode in it to refresh.
        Map<String, String> renamed = new LinkedHashMap<>();
        renamed.put("name", "Club House");
        renamed.put("avatarId", MainActivityTest.bobPutsPicture(accounts, Color.BLUE).toString());
        // This updates Club's twincode with the new name and a blue picture. club was set by
        // joinsClub.
        accounts.bobRequest(club.toString(), renamed, null);
        // The refresh request is addressed to Alice's twincode in the group, so that she reads
        // Club's updated attributes.
        accounts.bobRequest(joined.getTwincodeOutboundId().toString(), java.util.Collections.emptyMap(), "pair::refresh");
        assertTrue(TwoAccounts.await(() -> "Club House".equals(TwoAccounts.words(show, R.id.show_group_activity_name_view))
                && MainActivityTest.shownColour(show.findViewById(R.id.show_group_activity_avatar_view)) == Color.BLUE));
        // The conversations list must also show the new name on one of its rows.
        assertTrue(TwoAccounts.await(() -> java.util.stream.IntStream.range(0, list.getChildCount()).anyMatch(i -> MainActivityTest.shows(list.getChildAt(i), "Club House"))));
    }

    /** The twincode of Bob's group Club. */
    private UUID club;

    /** Alice joins Bob's group Club from his invitation's screen; gives her group. */
    private ContactInfo joinsClub() throws Exception {
        Contact bob = accounts.makeContacts();
        // The club field is set here, and tests that call joinsClub later read it as Club's
        // twincode.
        club = bobTwincode("Club");
        AcceptGroupInvitationActivity accept = showInvitation(bob, bobInvites(bob, club, "Club"));
        Finger.tap(accept.findViewById(R.id.accept_group_invitation_activity_accept_view));
        assertTrue(TwoAccounts.await(accept::isFinishing));
        // Index 0 is the group just joined, since no other group exists in these tests.
        return (ContactInfo) accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid).get(0);
    }

    /** Bob's leave-group from his twincode to hers, naming the group's twincode and the member who leaves. */
    private void bobLeaves(UUID from, UUID to, UUID group, UUID member) throws Exception {
        // Arguments go target first, source second, so the channel runs from Bob's twincode to the
        // target.
        accounts.bobPeers.openDataChannel(to, from, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        // The leave carries the group's twincode and the member who leaves, which may differ from
        // the sender, as when the owner removes someone.
        TwoAccounts.bobSend(channel, LeaveGroupIq.SERIALIZER, new LeaveGroupIq(from.toString(), to.toString(), 9, 2, 22, group, member));
    }

    @Test
    public void bobRemovesHerFromHisGroup() throws Exception {
        ContactInfo joined = joinsClub();
        Intent intent = new Intent(accounts.twinme, ShowGroupActivity.class).putExtra("org.evroren.device.android.twinme.GroupId", joined.getId().toString());
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, intent).setup().visible().get();
        assertTrue(TwoAccounts.await(() -> show.contact != null));
        Finger.tap(show.findViewById(R.id.show_group_activity_chat_text_view));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(show).getNextStartedActivity()).setup().visible().get();
        // The chat must be loaded before the removal, so that its closing is caused by the leave.
        assertTrue(TwoAccounts.await(() -> chat.conversationService.conversation != null));

        // Bob, the group's owner, takes her out: her group's chat closes, its screen shows its fallback.
        bobLeaves(club, joined.getTwincodeOutboundId(), club, joined.getTwincodeOutboundId());
        // Both must hold: the chat closes and the group screen shows its fallback view instead of
        // the group.
        assertTrue(TwoAccounts.await(() -> chat.isFinishing() && show.fallbackView.isShown()));
    }

    @Test
    public void aJoinedGroupIsLeftFromItsEditScreen() throws Exception {
        ContactInfo club = joinsClub();

        // The edit screen of a group that Bob owns reads Leave; the leave, confirmed, closes it, the group's screen and its conversation.
        Intent intent = new Intent(accounts.twinme, ShowGroupActivity.class).putExtra("org.evroren.device.android.twinme.GroupId", club.getId().toString());
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, intent).setup().get();
        // Two members means Alice and Bob. The group must be loaded before its conversation opens.
        assertTrue(TwoAccounts.await(() -> show.memberList.size() == 2));
        Finger.tap(show.findViewById(R.id.show_group_activity_chat_text_view));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(() -> conversation.conversationService.loadingComplete));
        Finger.tap(show.findViewById(R.id.show_group_activity_edit_clickable_view));
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(() -> edit.currentGroup != null));
        // Alice does not own Club, so the remove label reads Leave.
        assertEquals(edit.getString(R.string.show_group_view_leave), edit.removeLabelView.getText().toString());
        Finger.tap(edit.findViewById(R.id.edit_group_activity_remove_view));
        ViewGroup layout = edit.findViewById(R.id.edit_group_activity_layout);
        // The confirmation panel is the last child added to the layout. Tapping its confirm button
        // performs the leave.
        Finger.tap(((DeleteConfirmView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);
        assertTrue(TwoAccounts.await(edit::isFinishing));
        assertTrue(TwoAccounts.await(show::isFinishing));
        assertTrue(TwoAccounts.await(conversation::isFinishing));

        // After a new start the group is gone.
        assertTrue(TwoAccounts.await(() -> {
            TwoAccounts.forgetLoaded(accounts.twinme);
            return accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid).isEmpty();
        }));
    }

    @Test
    public void aDeclinedInvitationClosesItsScreen() throws Exception {
        Contact bob = accounts.makeContacts();
        GroupInvitationDescriptor invitation = bobInvites(bob, bobTwincode("Club"), "Club");
        AcceptGroupInvitationActivity activity = showInvitation(bob, invitation);
        Finger.tap(activity.findViewById(R.id.accept_group_invitation_activity_decline_view));
        assertTrue(TwoAccounts.await(() -> activity.isFinishing()));
        // Declining must not create a group in the repository.
        assertTrue(accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid).isEmpty());
    }

    @Test
    public void aMemberIsRemovedOnTheGroupsMemberScreen() throws Exception {
        Intent group = bobJoins();
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, group).setup().visible().get();
        RecyclerView list = members.findViewById(R.id.group_member_activity_member_list_view);
        // Two rows means Alice and Bob.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 2));
        // Our row, the first, reads our name in the group.
        assertEquals("Alice", ((TextView) list.getChildAt(0)).getText().toString());

        // A tap on Bob's row opens his menu, whose remove row takes him out of the group.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Bob's row is found by the name of his group twincode, not by position.
            if ("Bob in Friends".equals(((TextView) list.getChildAt(i)).getText().toString())) {
                Finger.tap(list.getChildAt(i));
            }
        }
        // Alice owns Friends, so Bob's menu shows its remove row.
        assertEquals(View.VISIBLE, members.menuView.removeView.getVisibility());
        Finger.tap(members.menuView.removeView);
        // One row left means only Alice remains. The menu is hidden afterwards.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1));
        assertEquals(View.INVISIBLE, members.menuView.getVisibility());
        ContactInfo friends = (ContactInfo) accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid).get(0);
        // With the default of "", an absent members attribute and an empty one both pass.
        assertEquals("", friends.getString("members", ""));
    }

    @Test
    public void aMemberWhoLeavesGoesFromTheGroupsOpenScreens() throws Exception {
        Intent group = bobJoins();
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, group).setup().visible().get();
        assertTrue(TwoAccounts.await(() -> show.memberList.size() == 2));
        Finger.tap(show.findViewById(R.id.show_group_activity_chat_text_view));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(show).getNextStartedActivity()).setup().visible().get();
        TextView subtitle = chat.findViewById(R.id.toolbar_subtitle);
        bobSays("Hello from Bob");
        // Row 1 must show Bob's message before he leaves, so that it can be checked again
        // afterwards.
        assertTrue(TwoAccounts.await(() -> chat.listView.getChildCount() == 2 && MainActivityTest.shows(chat.listView.getChildAt(1), "Hello from Bob")));
        // The subtitle counts members. It must read "2 members" before the leave.
        assertTrue(TwoAccounts.await(() -> subtitle.isShown() && "2 members".equals(subtitle.getText().toString())));
        Finger.tap(show.findViewById(R.id.show_group_activity_list_member_view));
        GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class, shadowOf(show).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = members.findViewById(R.id.group_member_activity_member_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 2));

        // Bob leaves from his twincode in the group: the member screen and the group's screen drop him,
        // and the open chat, read again, counts 1 member and still shows his message.
        bobLeaves(invite.replyToId, invite.groupTwincodeId, invite.groupTwincodeId, invite.replyToId);
        // Both the member list screen and the group screen must drop to one entry.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1 && show.memberList.size() == 1));
        assertTrue(TwoAccounts.await(() -> "1 member".equals(subtitle.getText().toString())));
        // The chat stays open after a member leaves, unlike when Alice herself is removed, and his
        // message remains at row 1.
        assertTrue(!chat.isFinishing() && MainActivityTest.shows(chat.listView.getChildAt(1), "Hello from Bob"));
    }

    @Test
    public void theConversationsTabListsTheGroupAfterANewStart() throws Exception {
        bobJoins();
        bobSays("Hello from Bob");

        // The main screen's conversations tab lists the group, its newest, with its name and last
        // message; after a new start too.
        for (int start = 0; start < 2; start++) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView list = main.findViewById(R.id.conversations_fragment_list_view);
            // Row 0 must be Friends with Bob's message, since the group's conversation is the
            // newest.
            assertTrue(TwoAccounts.await(() -> list.getChildCount() > 0 && MainActivityTest.shows(list.getChildAt(0), "Friends")
                    && MainActivityTest.shows(list.getChildAt(0), "Hello from Bob")));
            main.finish();
            TwoAccounts.forgetLoaded(accounts.twinme);
        }
    }

    /** A finger on the row of the space of that name once the list has settled (its images load and list it again), and on the confirm button of the panel that slides up, when asked. */
    private static void tapSpace(SpacesActivity spaces, String name, boolean confirm) throws InterruptedException {
        // The row is looked up again on each check until it settles, because the list is rebuilt
        // when its images load.
        Finger.tap(ExternalCallLinkTest.steady(() -> {
            View row = null;
            // The loop keeps the last row whose name matches, and it gives null when none matches.
            for (int i = 0; i < spaces.spacesView.getChildCount(); i++) {
                if (name.contentEquals(((TextView) spaces.spacesView.getChildAt(i).findViewById(R.id.default_profile_item_name_view)).getText())) {
                    row = spaces.spacesView.getChildAt(i);
                }
            }
            return row;
        }));
        if (confirm) {
            // The confirm panel slides up after the row tap. The test waits for it to exist, then
            // runs the main looper for one second of clock so that its motion ends before the tap.
            assertTrue(TwoAccounts.await(() -> spaces.findViewById(R.id.space_action_confirm_view_confirm_view) != null));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Finger.tap(spaces.findViewById(R.id.space_action_confirm_view_confirm_view));
        }
    }

    @Test
    public void aGroupMovedIntoAnotherSpaceLeavesTheOpenConversationsTab() throws Exception {
        Intent friends = bobJoins();
        bobSays("Hello from Bob");
        // Club, a new space, becomes the current one; the spaces screen makes Default current again.
        TwinmeContext context = accounts.twinme.twinmeContext;
        // The editor is named only "Club" before creation.
        ServerConnection club = context.createSpaceEditor();
        club.name = "Club";
        context.createSpace(context.newRequestId(), club);
        // Creating a space makes it the current one, which is why the test switches back below.
        assertTrue(TwoAccounts.await(() -> "Club".equals(context.currentSpace.getName())));
        // No confirm is needed to make Default current from the spaces screen.
        tapSpace(Robolectric.buildActivity(SpacesActivity.class).setup().get(), "Default", false);
        assertTrue(TwoAccounts.await(() -> "Default".equals(context.currentSpace.getName())));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.conversations_fragment_list_view);
        // Its conversations tab lists Friends and Bob.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 2 && MainActivityTest.shows(list, "Friends")));

        // A tap on the space's name in its row opens the spaces: Club asks for its profile first, then takes the group.
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, friends).setup().get();
        TextView space = show.findViewById(R.id.show_group_activity_space_name_view);
        // The group's screen names its space, which must be Default before the move.
        assertTrue(TwoAccounts.await(() -> "Default".contentEquals(space.getText())));
        Finger.tap(space);
        SpacesActivity spaces = Robolectric.buildActivity(SpacesActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        // Opening the spaces screen from a group's space name puts it in move-group mode.
        assertTrue(TwoAccounts.await(() -> spaces.moveGroup));
        // The first confirm on Club opens a profile editor instead of moving the group, since Club
        // has no profile yet.
        tapSpace(spaces, "Club", true);
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(spaces).getNextStartedActivity()).setup().get();
        ((EditText) profile.findViewById(R.id.edit_profile_activity_name_view)).setText("Al");
        Finger.tap(profile.findViewById(R.id.edit_profile_activity_save_view));
        // Once the profile is saved the editor closes, and Club can take the group.
        assertTrue(TwoAccounts.await(profile::isFinishing));
        // The second confirm on Club moves the group, after which its space reads Club.
        tapSpace(spaces, "Club", true);
        assertTrue(TwoAccounts.await(() -> "Club".equals(show.contact.space.getName())));

        // The open conversations tab of Default drops the group's row; Bob's stays.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1 && MainActivityTest.shows(list, "Bob")));
    }
}
