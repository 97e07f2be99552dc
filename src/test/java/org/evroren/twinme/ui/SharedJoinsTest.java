/*
 * Runs screens of several features against the TwoAccounts rule, checking the points where they
 * meet shared services. It covers loading spaces, lists of contacts and authenticators, invitation
 * codes, the default profile, contacts, groups and rooms read back from storage, and deleting a
 * contact, a group or the account. Many checks are repeated after TwoAccounts.forgetLoaded. The
 * newStart helper pairs that with a repository listObjects call, so objects are read again from
 * their stored rows as on a fresh start. Asynchronous results are awaited with TwoAccounts.await,
 * and screens opened by a tap are taken from a shadow's next started activity. fromContactScreen
 * combines both for the contact screen's buttons.
 */
package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.twinme.ui.accountActivity.ConfirmDeleteAccountActivity;
import org.evroren.twinme.ui.accountActivity.DeleteAccountActivity;
import org.evroren.twinme.ui.authenticator.AuthenticatorActivity;
import org.evroren.twinme.ui.callActivity.AddCallParticipantActivity;
import org.evroren.twinme.ui.captureActivity.CaptureActivity;
import org.evroren.twinme.ui.contacts.ConversationNotificationsActivity;
import org.evroren.twinme.ui.contacts.EnterInvitationCodeActivity;
import org.evroren.twinme.ui.groups.AdminGroupActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivityTest;
import org.evroren.twinme.ui.rooms.ShowRoomActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.spaces.ContactsSpaceActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;

import c.a.a.q.d;
import mobi.skred.app.R;
import unnamed.Contact;
import unnamed.ContactListRow;
import unnamed.DeleteConfirmView;
import unnamed.ImageData;
import unnamed.GroupFactory;
import unnamed.ProfileFactory;
import unnamed.Space;

/**
 * The joins that jobs of several parts go through, each tried through a job that stopped at it,
 * with the application signed in to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SharedJoinsTest {

    /**
     * A fresh TwoAccounts pair wraps each test, so repositories and queues start empty.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void aSpaceScreenOpenedOnceOnlineShowsItsSpace() throws Exception {
        // Only Alice's account is signed in here, with one profile and the default space.
        accounts.startWithProfile("Alice");
        Space space = accounts.twinme.twinmeContext.currentSpace;

        // The space screen, opened as the spaces list opens it, hears that the engine is online and loads its space.
        Intent intent = new Intent(accounts.twinme, ShowSpaceActivity.class).putExtra("org.evroren.device.android.twinme.SpaceId", space.id.toString());
        // The space is loaded after the screen hears the engine is online, so its name can still
        // be empty right after setup.
        ShowSpaceActivity activity = Robolectric.buildActivity(ShowSpaceActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.show_space_activity_name_view);
        // The await ends once any name is shown. The id and the name "Default" are then checked
        // against the current space.
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));
        assertEquals(space.id, activity.space.id);
        assertEquals("Default", name.getText().toString());
    }

    @Test
    public void theContactListsReachTheirScreens() throws Exception {
        // makeContacts leaves Bob as the only contact, so each list below must hold exactly one
        // row.
        accounts.makeContacts();
        String spaceId = accounts.twinme.twinmeContext.currentSpace.id.toString();

        // A call's participants to add, and the contacts of a space, list Bob.
        AddCallParticipantActivity participants = Robolectric.buildActivity(AddCallParticipantActivity.class,
                new Intent().putExtra("org.evroren.device.android.twinme.MaxNumberCount", 4)).setup().get();
        // MaxNumberCount 4 caps how many participants can be picked, and Bob must still be listed
        // as the one candidate.
        assertTrue(TwoAccounts.await(() -> participants.participants.size() == 1));
        assertEquals("Bob", participants.participants.get(0).name);
        ContactsSpaceActivity contacts = Robolectric.buildActivity(ContactsSpaceActivity.class,
                new Intent().putExtra("org.evroren.device.android.twinme.SpaceId", spaceId)).setup().get();
        assertTrue(TwoAccounts.await(() -> contacts.contacts.size() == 1));
        assertEquals("Bob", ((ContactListRow) contacts.contacts.get(0)).name);

        // The authenticators' screen takes its list (none yet) as the advanced settings open it.
        ActivityController<AuthenticatorActivity> authenticators = Robolectric.buildActivity(AuthenticatorActivity.class).create();
        // A one-element array lets the observer set a flag that the await lambda reads, since
        // locals captured by lambdas must be effectively final.
        boolean[] listed = new boolean[1];
        authenticators.get().adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listed[0] = true;
            }
        });
        authenticators.start().resume();
        assertTrue(TwoAccounts.await(() -> listed[0]));
        // onChanged having fired with an empty list shows the load finished with no
        // authenticators.
        assertTrue(authenticators.get().items.isEmpty());
    }

    @Test
    public void aBadInvitationCodeIsAnswered() throws Exception {
        accounts.startWithProfile("Bob");

        // Bob types a code that names no invitation: the server's error reaches the screen.
        EnterInvitationCodeActivity enter = Robolectric.buildActivity(EnterInvitationCodeActivity.class).setup().get();
        // The six one-character fields together form the invitation code.
        EditText[] fields = {enter.mFirstCodeEditText, enter.mSecondCodeEditText, enter.mThirdCodeEditText,
                enter.mFourthCodeEditText, enter.mFifthCodeEditText, enter.mSixthCodeEditText};
        for (EditText field : fields) {
            // "Z" in every field gives a code that names no invitation.
            field.setText("Z");
        }
        Finger.tap(enter.findViewById(R.id.enter_invitation_code_activity_confirm_view));
        // The overlay is hidden when the request ends. Only then is the error dialog the latest
        // one.
        assertTrue(TwoAccounts.await(() -> enter.mOverlayView.getVisibility() == View.GONE));
        assertEquals("This invitation code is not valid.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theFirstProfileIsTheDefaultOne() throws Exception {
        // startWithProfile returns the profile's twincode id, which the scanner extra and the
        // date-card link must both carry.
        String twincodeId = accounts.startWithProfile("Alice");

        // The first invitation screen shows her profile; in person opens the scanner with its twincode.
        FirstInviteContactActivity invite = Robolectric.buildActivity(FirstInviteContactActivity.class).setup().get();
        TextView name = invite.findViewById(R.id.first_invite_contacts_activity_name_view);
        assertTrue(TwoAccounts.await(() -> "Alice".contentEquals(name.getText())));
        // Tapping "in person" opens the capture screen with her profile's twincode id as the
        // TwincodeId extra.
        Finger.tap(invite.findViewById(R.id.first_invite_contact_activity_in_person_view));
        Intent capture = shadowOf(invite).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        assertEquals(twincodeId, capture.getStringExtra("org.evroren.device.android.twinme.TwincodeId"));

        // After a new start, her date card link, opened as a browser opens it, names her twincode.
        TwoAccounts.forgetLoaded(accounts.twinme);
        accounts.twinme.twinmeContext.defaultProfileId = null;
        accounts.twinme.twinmeContext.profile = null;
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/date/" + twincodeId)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The browsable VIEW link must resolve, through the manifest, to the date-card import
        // screen.
        assertEquals(ImportDateCardActivity.class.getName(), accounts.twinme.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ImportDateCardActivity card = Robolectric.buildActivity(ImportDateCardActivity.class, link).setup().get();
        TextView cardName = card.findViewById(R.id.import_date_card_activity_name_view);
        // The card screen finishes once it has handled the link, and by then it must have filled
        // in her name.
        assertTrue(TwoAccounts.await(card::isFinishing));
        assertEquals("Alice", cardName.getText().toString());
        // On a phone the card lies on the screen with its two names side by side in it.
        ShadowLooper.idleMainLooper();
        View cardView = card.findViewById(R.id.import_date_card_activity_card_view);
        View second = card.findViewById(R.id.import_date_card_activity_second_name_view);
        int[] box = new int[2];
        int[] at = new int[2];
        cardView.getLocationOnScreen(box);
        cardName.getLocationOnScreen(at);
        int nameRight = at[0] + cardName.getWidth();
        // The name lies below the card's top and ends within the card's height, with a nonzero
        // height.
        assertTrue(cardName.getHeight() > 0 && at[1] > box[1] && at[1] + cardName.getHeight() <= box[1] + cardView.getHeight());
        second.getLocationOnScreen(at);
        // The second name starts at or after the first name's right edge and before the card's
        // right edge, inside the card vertically.
        assertTrue(at[0] >= nameRight && at[0] < box[0] + cardView.getWidth() && second.getHeight() > 0 && at[1] + second.getHeight() <= box[1] + cardView.getHeight());
        // The whole card ends within the window's decor view, so it is fully on screen.
        assertTrue(box[1] + cardView.getHeight() <= card.getWindow().getDecorView().getHeight());
        // And the first invitation screen gets her profile again, the default one kept.
        FirstInviteContactActivity again = Robolectric.buildActivity(FirstInviteContactActivity.class).setup().get();
        TextView nameAgain = again.findViewById(R.id.first_invite_contacts_activity_name_view);
        assertTrue(TwoAccounts.await(() -> "Alice".contentEquals(nameAgain.getText())));
    }

    @Test
    public void aContactMadeByInvitationShowsItsSpace() throws Exception {
        Contact contact = accounts.makeContacts();
        Intent intent = new Intent(accounts.twinme, ShowContactActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.id.toString());
        // The second pass runs after the forgetLoaded at the end of the first, so it checks the
        // contact read back from storage.
        for (int start = 0; start < 2; start++) {
            // Bob's screen names the space of her invitation, then again after a new start.
            ShowContactActivity screen = Robolectric.buildActivity(ShowContactActivity.class, intent).setup().get();
            TextView space = screen.findViewById(R.id.show_contact_activity_space_name_view);
            // The space name "Default" is the space of Alice's invitation, as the contact screen
            // resolves it.
            assertTrue(TwoAccounts.await(() -> "Default".contentEquals(space.getText())));
            assertEquals("Bob", ((TextView) screen.findViewById(R.id.show_contact_activity_name_view)).getText().toString());
            TwoAccounts.forgetLoaded(accounts.twinme);
        }
    }

    @Test
    public void aGroupReadFromItsRowHasItsTwincodeAndPicture() throws Exception {
        accounts.startWithProfile("Alice");
        // createGroup returns the intent that showed the new group, and its GroupId extra opens
        // the admin screen.
        Intent shown = CreateGroupActivityTest.createGroup(accounts, "Friends");
        Intent admin = new Intent(accounts.twinme, AdminGroupActivity.class).putExtra("org.evroren.device.android.twinme.GroupId",
                shown.getStringExtra("org.evroren.device.android.twinme.GroupId"));
        for (int start = 0; start < 2; start++) {
            // The group's settings show its name and its picture, then again after a new start.
            AdminGroupActivity screen = Robolectric.buildActivity(AdminGroupActivity.class, admin).setup().get();
            EditText name = screen.findViewById(R.id.admin_group_activity_name_text_view);
            assertTrue(TwoAccounts.await(() -> "Friends".contentEquals(name.getText())));
            // A visible avatar shows the group's picture was found, both freshly made and after
            // the reload.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.admin_group_activity_avatar_view).getVisibility());
            // The name row lies above the switch rows and the leave row, each with a height.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            View invite = screen.findViewById(R.id.admin_group_activity_invite_item_view);
            View leave = screen.findViewById(R.id.admin_group_activity_leave_item_view);
            // The rows stack in order: info, then invite below it, then leave below invite.
            assertTrue(invite.getHeight() > 0 && invite.getTop() > screen.findViewById(R.id.admin_group_activity_info_item_view).getBottom() && leave.getTop() > invite.getBottom());
            TwoAccounts.forgetLoaded(accounts.twinme);
        }
    }

    @Test
    public void aRoomReadFromItsRowOpensAsARoom() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Map<String, String> room = new LinkedHashMap<>();
        room.put("name", "Book club");
        room.put("capabilities", "class=twinroom");
        // Bob creates a twincode whose capabilities mark it as class twinroom, so Alice's side
        // treats what she accepts as a room.
        String roomTwincodeId = accounts.bobRequest(null, room, null);
        TwincodeIQ create = new TwincodeIQ(roomTwincodeId, null, "invitation::create");
        // The invitation::create request is sent as a SET, and the reply's twincodeId is the code
        // typed in later.
        create.setType(d.Type.SET);
        String code = ((TwincodeIQ) accounts.peer.d(create)).twincodeId;

        // Alice accepts the invitation of the room, whose twincode is of class twinroom; the room binds back.
        Intent invitation = new Intent(accounts.twinme, AcceptInvitationActivity.class).putExtra("org.evroren.device.android.twinme.TwincodeId", roomTwincodeId);
        AcceptInvitationActivity accept = Robolectric.buildActivity(AcceptInvitationActivity.class, invitation).setup().get();
        TextView name = accept.findViewById(R.id.accept_invitation_activity_name_view);
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));
        Finger.tap(accept.findViewById(R.id.accept_invitation_activity_accept_view));
        // Accepting sends an invoke to Bob's side, and its twincodeOutboundId attribute is the
        // twincode Bob binds back to.
        TwincodeIQ invite = accounts.invoked.poll(30, TimeUnit.SECONDS);
        Map<String, String> bind = new LinkedHashMap<>();
        bind.put("twincodeOutboundId", roomTwincodeId);
        // The pair::bind request carries the room's twincode, which completes the contact on
        // Alice's side.
        accounts.bobRequest(invite.attributes.get("twincodeOutboundId"), bind, "pair::bind");
        Contact[] contact = new Contact[1];
        assertTrue(TwoAccounts.await(() -> {
            // The object map is read under its own lock, since the engine fills it from other
            // threads. The contact with a peer twincode is the bound room, and if several match
            // the last one seen wins.
            synchronized (accounts.twinme.twinmeContext.objects) {
                for (Object object : accounts.twinme.twinmeContext.objects.values()) {
                    if (object instanceof Contact && ((Contact) object).getPeerTwincodeOutbound() != null) {
                        contact[0] = (Contact) object;
                    }
                }
            }
            return contact[0] != null;
        }));

        // After a new start, her invitation code opens the room's screen.
        TwoAccounts.forgetLoaded(accounts.twinme);
        // Earlier started intents are dropped, so the next one read is the one the code screen
        // starts.
        shadowOf(accounts.twinme).clearNextStartedActivities();
        EnterInvitationCodeActivity enter = Robolectric.buildActivity(EnterInvitationCodeActivity.class).setup().get();
        EditText[] fields = {enter.mFirstCodeEditText, enter.mSecondCodeEditText, enter.mThirdCodeEditText,
                enter.mFourthCodeEditText, enter.mFifthCodeEditText, enter.mSixthCodeEditText};
        // Each field takes one character of the code in order, so the code must have at least six
        // characters or substring throws.
        for (int i = 0; i < 6; i++) {
            fields[i].setText(code.substring(i, i + 1));
        }
        Finger.tap(enter.findViewById(R.id.enter_invitation_code_activity_confirm_view));
        Intent[] shown = new Intent[1];
        // The lambda keeps the intent once it has one, so a later retry does not replace it with
        // null.
        assertTrue(TwoAccounts.await(() -> shown[0] != null || (shown[0] = shadowOf(enter).getNextStartedActivity()) != null));
        assertEquals(ShowRoomActivity.class.getName(), shown[0].getComponent().getClassName());
        // The room screen opens with the bound contact's id, showing the room was read back from
        // its row after the reload.
        assertEquals(contact[0].id.toString(), shown[0].getStringExtra("org.evroren.device.android.twinme.ContactId"));
    }

    /** Alice's screen of the contact, once it shows it; the view tapped there gives the screen that it opens. */
    private Intent fromContactScreen(Contact contact, int viewId) {
        // The contact screen is opened by contact id and awaited until mContact is loaded, because
        // its buttons act on that contact.
        Intent intent = new Intent(accounts.twinme, ShowContactActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ShowContactActivity screen = Robolectric.buildActivity(ShowContactActivity.class, intent).setup().get();
        assertTrue(TwoAccounts.await(() -> screen.mContact != null));
        Finger.tap(screen.findViewById(viewId));
        // The screen the tap starts is returned as an intent, and the caller builds that screen
        // from it.
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A new start: nothing is loaded, the objects are read again from their rows. */
    private List newStart(UUID schemaId) {
        // Forgetting what is loaded makes listObjects read the schema's objects from their stored
        // rows.
        TwoAccounts.forgetLoaded(accounts.twinme);
        return accounts.twinme.core.repositoryService.listObjects(schemaId);
    }

    @Test
    public void aContactDeletedOnItsScreenIsGoneForItsPeerAndAfterANewStart() throws Exception {
        Contact contact = accounts.makeContacts();
        // The edit screen is reached through the contact screen's edit button, so it gets the same
        // extras the app passes.
        EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, fromContactScreen(contact, R.id.show_contact_activity_edit_clickable_view)).setup().get();
        assertTrue(TwoAccounts.await(() -> edit.contact != null));
        Finger.tap(edit.findViewById(R.id.edit_contact_activity_remove_view));
        ViewGroup layout = edit.findViewById(R.id.edit_contact_activity_layout);
        // The remove tap adds a DeleteConfirmView as the layout's last child, and its confirm view
        // carries out the delete.
        Finger.tap(((DeleteConfirmView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);

        // Bob hears that she unbinds, and her contact is gone from the repository.
        assertTrue(TwoAccounts.await(() -> !accounts.invoked.isEmpty()));
        // The first invoke after the delete must be an unbind addressed to Bob's twincode.
        TwincodeIQ unbind = accounts.invoked.poll();
        assertEquals("pair::unbind", unbind.action);
        assertEquals(accounts.bobTwincodeId, unbind.twincodeId);
        // The contact must be gone from the repository on a fresh read. await retries because the
        // deletion is asynchronous.
        assertTrue(TwoAccounts.await(() -> newStart(Contact.SCHEMA_ID).isEmpty()));
    }

    @Test
    public void aProfileEditedOnItsScreenReadsBackAfterANewStart() throws Exception {
        accounts.startWithProfile("Alice");
        Intent intent = new Intent().putExtra("org.evroren.device.android.twinme.ProfileId", accounts.twinme.twinmeContext.defaultProfileId.toString());
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        EditText name = edit.findViewById(R.id.edit_profile_activity_name_view);
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));
        name.setText("Alice at work");
        // She picks a new avatar too.
        long avatarId = ((ImageData) accounts.twinme.twinmeContext.profile).getAvatarId().id;
        Finger.tap(edit.findViewById(R.id.edit_profile_activity_avatar_view));
        // The avatar tap starts an activity for a result. That result is fed back with a 48×48
        // bitmap under "data", as a camera capture returns it.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        Finger.tap(edit.findViewById(R.id.edit_profile_activity_save_view));
        // The screen finishes after it has saved, so the read below sees the new name and avatar.
        assertTrue(TwoAccounts.await(edit::isFinishing));

        // Alice has a single profile, so the first object read back is hers.
        ImageData profile = (ImageData) newStart(ProfileFactory.DESCRIPTOR.uuid).get(0);
        assertNotEquals(avatarId, profile.getAvatarId().id);
        // Her profile's screen shows that avatar.
        Intent show = new Intent().putExtra("org.evroren.device.android.twinme.ProfileId", profile.id.toString());
        ShowProfileActivity shown = Robolectric.buildActivity(ShowProfileActivity.class, show).setup().get();
        // Her profile screen must load that avatar.
        assertTrue(TwoAccounts.await(() -> shown.avatar != null));
        // The edit screen opened again with the same intent must read the name back from storage.
        EditProfileActivity again = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        EditText nameAgain = again.findViewById(R.id.edit_profile_activity_name_view);
        assertTrue(TwoAccounts.await(() -> nameAgain.getText().length() > 0));
        assertEquals("Alice at work", nameAgain.getText().toString());
    }

    @Test
    public void aContactsIdentityNameAndNotificationsReadBackAfterANewStart() throws Exception {
        Contact contact = accounts.makeContacts();

        // Alice shows herself to Bob as "Alice at work": the twincode that he knows her by carries it.
        EditIdentityActivity identity = Robolectric.buildActivity(EditIdentityActivity.class, fromContactScreen(contact, R.id.show_contact_activity_identity_view)).setup().get();
        EditText name = identity.findViewById(R.id.edit_identity_activity_name_view);
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));
        name.setText("Alice at work");
        Finger.tap(identity.findViewById(R.id.edit_identity_activity_save_view));
        // A GET of her outbound twincode for Bob returns its attributes. await retries because the
        // name update reaches the server asynchronously.
        TwincodeIQ read = new TwincodeIQ(contact.getTwincodeOutboundId().toString(), null);
        read.setType(d.Type.GET);
        assertTrue(TwoAccounts.await(() -> {
            try {
                return "Alice at work".equals(((TwincodeIQ) accounts.peer.d(read)).attributes.get("name"));
            } catch (Exception exception) {
                return false;
            }
        }));

        // She silences Bob's conversation for a day.
        ActivityController<ConversationNotificationsActivity> controller = Robolectric.buildActivity(ConversationNotificationsActivity.class,
                fromContactScreen(contact, R.id.show_contact_activity_notifications_view)).setup();
        ConversationNotificationsActivity notifications = controller.get();
        assertTrue(TwoAccounts.await(() -> notifications.contact != null));
        RecyclerView list = notifications.findViewById(R.id.conversation_notifications_activity_list_view);
        // Idling lets the list lay out its rows before the first row is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Its first row reads Silent mode, off; switched on, its menu asks for how long.
        CompoundButton silent = list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox);
        assertEquals(notifications.getString(R.string.conversation_notifications_view_silent_mode), silent.getText().toString());
        assertFalse(silent.isChecked());
        Finger.tap(silent);
        ViewGroup layout = notifications.findViewById(R.id.conversation_notifications_activity_layout);
        // The duration menu is added as the layout's last child, and it must finish opening before
        // its rows take taps.
        MenuSelectValueView menu = (MenuSelectValueView) layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(TwoAccounts.await(() -> menu.openAnimationDone));
        // The row at index 1 is the second duration entry in the menu.
        Finger.tap(menu.listView.getChildAt(1));
        // After a value is chosen the row's switch reads on; the switch tap alone only opens the
        // menu.
        assertTrue(((CompoundButton) list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox)).isChecked());
        // The screen is paused, as leaving it would, before the contact is read back from storage.
        controller.pause();

        // Both read back from her contact's row after a new start.
        assertTrue(TwoAccounts.await(() -> {
            List contacts = newStart(Contact.SCHEMA_ID);
            Contact again = (Contact) contacts.get(0);
            // Both the identity name and the ConversationSilentMode property must come back from
            // the contact's stored row.
            return "Alice at work".equals(again.getIdentityName()) && again.getBooleanProperty("ConversationSilentMode", false);
        }));
    }

    @Test
    public void aGroupRenamedAndLeftOnItsSettingsReadsBackAfterANewStart() throws Exception {
        accounts.startWithProfile("Alice");
        Intent shown = CreateGroupActivityTest.createGroup(accounts, "Friends");
        Intent admin = new Intent(accounts.twinme, AdminGroupActivity.class).putExtra("org.evroren.device.android.twinme.GroupId",
                shown.getStringExtra("org.evroren.device.android.twinme.GroupId"));
        AdminGroupActivity rename = Robolectric.buildActivity(AdminGroupActivity.class, admin).setup().get();
        EditText name = rename.findViewById(R.id.admin_group_activity_name_text_view);
        assertTrue(TwoAccounts.await(() -> "Friends".contentEquals(name.getText())));
        name.setText("Family");
        // The save action is the options menu item's action view, and the screen finishes once the
        // rename is stored.
        Finger.tap(shadowOf(rename).getOptionsMenu().findItem(R.id.double_action_menu_action).getActionView());
        assertTrue(TwoAccounts.await(rename::isFinishing));

        // After a new start the group is named Family; Alice leaves it, and it is gone after another.
        newStart(GroupFactory.DESCRIPTOR.uuid);
        AdminGroupActivity leave = Robolectric.buildActivity(AdminGroupActivity.class, admin).setup().get();
        EditText nameAgain = leave.findViewById(R.id.admin_group_activity_name_text_view);
        assertTrue(TwoAccounts.await(() -> nameAgain.getText().length() > 0));
        assertEquals("Family", nameAgain.getText().toString());
        Finger.tap(leave.findViewById(R.id.admin_group_activity_leave_item_view));
        // The leave tap opens a dialog. Child 1 of the content's third child is its confirm button
        // in that layout.
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        Finger.tap(((ViewGroup) content.getChildAt(2)).getChildAt(1));
        // The group must be gone from the repository after another reload, awaited because leaving
        // is asynchronous.
        assertTrue(TwoAccounts.await(() -> newStart(GroupFactory.DESCRIPTOR.uuid).isEmpty()));
    }

    @Test
    public void aDeletedAccountLeavesNothingAfterANewStartAndItsContactsHearIt() throws Exception {
        accounts.makeContacts();
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        Finger.tap(delete.findViewById(R.id.delete_account_activity_delete_view));
        // The delete screen starts the confirm screen for a result, and its intent is used to
        // build that screen.
        Intent confirmIntent = shadowOf(delete).getNextStartedActivityForResult().intent;
        ConfirmDeleteAccountActivity confirm = Robolectric.buildActivity(ConfirmDeleteAccountActivity.class, confirmIntent).setup().get();
        // The first tap asks again; "OK" typed, the second deletes.
        Finger.tap(confirm.findViewById(R.id.confirm_delete_account_activity_confirm_button));
        ((EditText) confirm.findViewById(R.id.confirm_delete_account_activity_text_field_view_text_field)).setText("OK");
        // The second tap, with "OK" typed, deletes; the first tap only asked again.
        Finger.tap(confirm.findViewById(R.id.confirm_delete_account_activity_confirm_button));
        // One second of main-looper idling lets the deletion's posted steps run before the result
        // is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // The confirm screen's result code and intent are passed back by hand, since screens built
        // separately here are not linked by the system.
        shadowOf(delete).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());

        // Bob hears that she unbinds; her contact, profile and space are gone from the repository.
        assertTrue(TwoAccounts.await(() -> !accounts.invoked.isEmpty()));
        // Deleting the account unbinds from Bob, so his side hears it as a pair::unbind.
        assertEquals("pair::unbind", accounts.invoked.poll().action);
        // Contacts, profiles and spaces must all read back empty, retried together until the
        // deletion has finished.
        assertTrue(TwoAccounts.await(() -> newStart(Contact.SCHEMA_ID).isEmpty()
                && newStart(ProfileFactory.DESCRIPTOR.uuid).isEmpty() && newStart(Space.SCHEMA_ID).isEmpty()));
    }
}
