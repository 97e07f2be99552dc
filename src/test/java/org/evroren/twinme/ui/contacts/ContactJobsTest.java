/*
 * Drives the contact-related screens end to end under Robolectric through the TwoAccounts rule,
 * whose fields give Alice's application (twinme), Bob's peers and channels, and the queue of
 * requests invoked on Bob's side. Helpers build the starting state (startWithProfile,
 * makeContacts, twoContacts) and open a screen as a tap on the contact screen would
 * (fromContactScreen, which keeps that screen in contactScreen). Other helpers let the main looper
 * lay views out (shown) and hand permission answers back (answer). Tests then tap with Finger,
 * poll asynchronous results with TwoAccounts.await, and check view positions and the requests that
 * reached Bob's side.
 */
package org.evroren.twinme.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.evroren.twinme.ui.Finger;
import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.DataChannel;

import org.evroren.evroren.protocol.extension.twincode.TwincodeIQ;

import c.a.a.q.d;
import mobi.skred.app.R;
import org.evroren.twinme.ui.AcceptInvitationActivity;
import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.EditContactActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.EditIdentityActivity;
import org.evroren.twinme.ui.FirstInviteContactActivity;
import org.evroren.twinme.ui.ScanActivity;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.authenticator.AuthenticatorActivity;
import org.evroren.twinme.ui.authenticator.AuthenticatorRequestActivity;
import org.evroren.twinme.ui.captureActivity.CaptureActivity;
import org.evroren.twinme.ui.captureActivity.FullscreenQRCodeActivity;
import org.evroren.twinme.ui.contactPickerActivity.ContactPickerActivity;
import org.evroren.twinme.ui.contactPickerActivity.ContactPickerActivityTest;
import org.evroren.twinme.ui.invitationActivity.InvitationActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import unnamed.Authenticator;
import unnamed.Capabilities;
import unnamed.Contact;
import unnamed.DeleteConfirmView;
import unnamed.DescriptorId;
import unnamed.FeatureView;
import unnamed.InvitationKind;
import unnamed.ObjectDescriptor;
import unnamed.Profile;
import unnamed.PushObjectIQ;
import unnamed.ShareContactViewHolder;

/**
 * The jobs of the contacts part, each started from its screen as a user starts it, with the
 * application signed in to the server stand-in (and Bob, where a job needs a contact).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ContactJobsTest {

    /**
     * As a JUnit rule on an instance field, a new TwoAccounts is made for each test method, so
     * tests share no accounts.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** The list as the screen lays it out: the main looper runs the window's next layout. */
    private static RecyclerView shown(RecyclerView list) {
        // 100 ms of main-looper time lets posted layout passes and short animations run. The same
        // list is returned so that the call can wrap a lookup inline.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    /** Alice's screen of the contact, once it shows it; the view clicked there gives the screen that it opens. */
    private Intent fromContactScreen(Contact contact, int viewId) {
        // The contact is passed by its id as a string extra, and the screen loads the contact
        // itself, which is why the wait below polls mContact.
        Intent intent = new Intent(accounts.twinme, ShowContactActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        // Kept in a field so a test can still check the contact screen after the started intent is
        // returned, for instance a row's label or a result handed back to it.
        contactScreen = Robolectric.buildActivity(ShowContactActivity.class, intent).setup().get();
        // mContact is filled asynchronously; waiting for it makes the position check and the tap
        // act on a loaded screen.
        assertTrue(TwoAccounts.await(() -> contactScreen.mContact != null));
        // The view lies in the content card under the avatar, as the screen lays it out.
        assertTrue(top(shown(contactScreen, viewId)) > top(contactScreen.mContentView));
        // The card slides under the avatar (its Y): a finger swipes it up to the row.
        Finger.tap(contactScreen.findViewById(viewId));
        // Under Robolectric the tap only records the started intent. It is returned here so the
        // caller can build that screen itself.
        return shadowOf(contactScreen).getNextStartedActivity();
    }

    /**
     * Replaced by each call to fromContactScreen; null before the first call.
     */
    private ShowContactActivity contactScreen;

    /**
     * Uses the same 100 ms layout wait as the list overload, then looks up the view after it so
     * that its position is current.
     */
    private static View shown(Activity activity, int viewId) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity.findViewById(viewId);
    }

    /**
     * Uses window coordinates rather than getTop, so views in different parents can be compared
     * vertically.
     */
    private static int top(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /** Alice with two contacts, Bob and Carol, both on Bob's account; gives them by name. */
    private Map<String, Contact> twoContacts() throws Exception {
        // The returned profile twincode id is the target of Bob's invitations below.
        String aliceTwincodeId = accounts.startWithProfile("Alice");
        accounts.signInBob();
        for (String name : new String[]{"Bob", "Carol"}) {
            Map<String, String> invite = new LinkedHashMap<>();
            // Bob's first request, with no target and no action, returns the id of a twincode
            // carrying the contact's name; the invite carries that id.
            invite.put("twincodeOutboundId", accounts.bobRequest(null, Collections.singletonMap("name", name), null));
            // Sent to Alice's twincode with pair::invite. Her application answers with pair::bind,
            // and that answer is awaited before the next name, so the two contacts are bound one
            // at a time.
            accounts.bobRequest(aliceTwincodeId, invite, "pair::invite");
            assertEquals("pair::bind", accounts.invoked.poll(30, TimeUnit.SECONDS).action);
        }
        Map<String, Contact> contacts = new HashMap<>();
        // Each poll puts every bound contact into the map again, keyed by name, over the earlier
        // entries. Contacts without a peer twincode are not bound yet and are skipped, so the wait
        // ends once both are bound.
        TwoAccounts.await(() -> {
            // Iteration holds the map's own lock, so it does not overlap with code that changes
            // the map while synchronizing on it.
            synchronized (accounts.twinme.twinmeContext.objects) {
                for (Object object : accounts.twinme.twinmeContext.objects.values()) {
                    if (object instanceof Contact && ((Contact) object).getPeerTwincodeOutbound() != null) {
                        contacts.put(((Contact) object).getName(), (Contact) object);
                    }
                }
            }
            return contacts.size() == 2;
        });
        return contacts;
    }

    @Test
    public void aCodeMadeOnTheCodeScreenIsListedAndShownAsAQrCode() throws Exception {
        accounts.startWithProfile("Alice");

        // Alice makes a code (the list's last row): it is listed first, and its row shows it as a QR code.
        InvitationCodeActivity codes = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        // A RecyclerView has no children until it is laid out; shown runs that layout first.
        RecyclerView list = shown(codes.findViewById(R.id.invitation_code_activity_list_view));
        Finger.tap(list.getChildAt(list.getChildCount() - 1));
        // Making a code is asynchronous; mInvitations grows to one once the code is stored.
        assertTrue(TwoAccounts.await(() -> codes.mInvitations.size() == 1));
        String code = codes.mInvitations.get(0).label;
        // Its panel names the code; a finger on its OK closes it.
        ViewGroup layout = codes.findViewById(R.id.invitation_code_activity_layout);
        // The panel is added as the layout's last child, so the newest child is the one checked.
        assertTrue(TwoAccounts.await(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof FeatureView));
        FeatureView panel = (FeatureView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(code, panel.titleView.getText().toString());
        assertEquals("OK", panel.confirmTextView.getText().toString());
        Finger.tap(panel.confirmView);
        // Closing removes the panel from the layout some time after the tap, so the wait checks
        // for a null parent.
        assertTrue(TwoAccounts.await(() -> panel.getParent() == null));
        View row = shown(list).getChildAt(0);
        // startsWith is used because the row's title may hold more than the code.
        assertTrue(((TextView) row.findViewById(R.id.settings_activity_item_section_title_view)).getText().toString().startsWith(code));
        // The accessory view, not the row itself, opens the full-screen QR code.
        Finger.tap(row.findViewById(R.id.settings_activity_item_section_accessory_view));
        Intent shown = shadowOf(codes).getNextStartedActivity();
        assertEquals(FullscreenQRCodeActivity.class.getName(), shown.getComponent().getClassName());

        // The screen opened again lists the code, read again from its row.
        accounts.twinme.core.repositoryService.store.connection.objects.clear();
        // The cached objects of the store's connection were cleared first, so this screen must
        // read the code back from storage.
        InvitationCodeActivity again = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        assertTrue(TwoAccounts.await(() -> again.mInvitations.size() == 1));
        assertEquals(code, again.mInvitations.get(0).label);
    }

    @Test
    public void theAddContactScreenShowsTheProfilesInvitationAndSharesIt() throws Exception {
        accounts.startWithProfile("Alice");
        // The current space's profile is the one whose invitation the screen shows.
        Profile profile = accounts.twinme.twinmeContext.currentSpace.getProfile();

        // Opened as the menu's invite entry opens it: the QR code and the code of her profile's twincode.
        Intent intent = new Intent(accounts.twinme, AddContactActivity.class)
                .putExtra("org.evroren.device.android.twinme.ProfileId", profile.id.toString())
                .putExtra("org.evroren.device.android.twinme.InvitationMode", InvitationKind.INVITE);
        // INVITE mode shows Alice's own code. The SCAN mode built below shows the field that
        // accepts a pasted link.
        AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class, intent).setup().get();
        TextView code = activity.findViewById(R.id.add_contact_activity_twincode_view);
        assertTrue(TwoAccounts.await(() -> code.getText().length() > 0));
        String twincodeId = profile.getTwincodeOutbound().twincodeId.toString();
        // The code shown is the profile's outbound twincode id in its UUID string form.
        assertEquals(twincodeId, code.getText().toString());
        // A BitmapDrawable in the image view means the QR code was rendered.
        assertTrue(((ImageView) activity.findViewById(R.id.add_contact_activity_qrcode_view)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Alice", ((TextView) activity.findViewById(R.id.add_contact_activity_name_view)).getText().toString());

        // Copy, read as the screen lays it out, puts her link on the clipboard; the scanner accepts it.
        assertEquals(activity.getString(R.string.conversation_view_menu_item_view_copy_title), TwoAccounts.words(activity, R.id.add_contact_activity_copy_text_view));
        TwoAccounts.showsImage(activity, R.id.add_contact_activity_copy_icon_view);
        Finger.tap(activity.findViewById(R.id.add_contact_activity_copy_clickable_view));
        // The clipboard's first item holds the link, which ends with the skredcodeId parameter set
        // to her twincode id.
        String link = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link.endsWith("?skredcodeId=" + twincodeId));
        // Pasted into the scan screen's field, the link shows its invite button, which opens the invitation.
        AddContactActivity scan = Robolectric.buildActivity(AddContactActivity.class, new Intent(intent)
                .putExtra("org.evroren.device.android.twinme.InvitationMode", InvitationKind.SCAN)).setup().get();
        ((EditText) scan.findViewById(R.id.add_contact_activity_twincode_edit_text)).setText(link);
        // The invite view reads the pasted text; a started AcceptInvitationActivity shows the link
        // was accepted.
        Finger.tap(scan.findViewById(R.id.add_contact_activity_twincode_invite_view));
        // The next screen may start after work off the main thread, so the intent is peeked until
        // it appears and only then taken.
        assertTrue(TwoAccounts.await(() -> shadowOf(scan).peekNextStartedActivity() != null));
        assertEquals(AcceptInvitationActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        // Share, a button under the code's buttons as the screen lays it out, sends the link; the code button opens her invitation codes.
        View share = shown(activity, R.id.add_contact_activity_social_view);
        // A height above 1 shows the share view was laid out with a real size, and its top lies
        // below the copy button's.
        assertTrue(share.getHeight() > 1 && top(share) > top(activity.findViewById(R.id.add_contact_activity_copy_clickable_view)));
        Finger.tap(share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser, and the intent wrapped in EXTRA_INTENT carries the link as
        // EXTRA_TEXT.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(link));
        Finger.tap(activity.findViewById(R.id.add_contact_activity_invitation_code_view));
        assertEquals(InvitationCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Reset asks first: its confirm panel slides up into the screen, the confirm button laid out in it.
        assertEquals(activity.getString(R.string.add_contact_view_reset), TwoAccounts.words(activity, R.id.add_contact_activity_reset_text_view));
        Finger.tap(activity.findViewById(R.id.add_contact_activity_reset_clickable_view));
        // getGlobalVisibleRect returns true only when part of the view is visible, so the confirm
        // panel has slid into view.
        assertTrue(shown(activity, R.id.reset_invitation_confirm_view_confirm_view).getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals(activity.getString(R.string.application_confirm), TwoAccounts.words(activity, R.id.reset_invitation_confirm_view_confirm_text_view));
    }

    @Test
    public void theIdentityScreenShowsTheNameThatTheContactSees() throws Exception {
        Contact contact = accounts.makeContacts();
        // The identity row's recorded intent opens EditIdentityActivity for this contact.
        EditIdentityActivity activity = Robolectric.buildActivity(EditIdentityActivity.class, fromContactScreen(contact, R.id.show_contact_activity_identity_view)).setup().get();
        EditText name = activity.findViewById(R.id.edit_identity_activity_name_view);
        // The name field is filled only once the identity has loaded.
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));
        assertEquals("Alice", name.getText().toString());
    }

    @Test
    public void theDeletePanelNamesTheContactAndItsConfirmRemovesIt() throws Exception {
        Contact contact = accounts.makeContacts();
        // Her conversation with Bob, opened from his screen, waits under the screens that follow.
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, fromContactScreen(contact, R.id.show_contact_activity_chat_clickable_view)).setup();
        // Waits until the conversation is loaded, so the screen holds a conversation that the
        // deletion later takes away.
        assertTrue(TwoAccounts.await(() -> chat.get().conversationService.conversation != null));
        // Pausing and stopping puts the conversation in the background, as when another screen
        // covers it; it is brought back after the deletion.
        chat.pause().stop();
        EditContactActivity activity = Robolectric.buildActivity(EditContactActivity.class, fromContactScreen(contact, R.id.show_contact_activity_edit_clickable_view)).setup().get();
        // activity.contact is loaded asynchronously.
        assertTrue(TwoAccounts.await(() -> activity.contact != null));
        // The name, description, save and remove rows lie one under the other.
        View name = shown(activity, R.id.edit_contact_activity_name_content_view);
        // The rows must stack: save lies below the name field's bottom, and remove lies below
        // save.
        assertTrue(name.getHeight() > 0 && top(activity.findViewById(R.id.edit_contact_activity_remove_view)) > top(activity.findViewById(R.id.edit_contact_activity_save_view)) && top(activity.findViewById(R.id.edit_contact_activity_save_view)) > top(name) + name.getHeight());
        ViewGroup layout = activity.findViewById(R.id.edit_contact_activity_layout);

        // The panel closed by a tap beside it leaves Bob; the remove view opens it again.
        Finger.tap(activity.findViewById(R.id.edit_contact_activity_remove_view));
        // Each tap on remove adds a new DeleteConfirmView as the layout's last child.
        DeleteConfirmView cancelled = (DeleteConfirmView) layout.getChildAt(layout.getChildCount() - 1);
        Finger.tap(cancelled.overlayView);
        assertTrue(TwoAccounts.await(() -> cancelled.getParent() == null));
        Finger.tap(activity.findViewById(R.id.edit_contact_activity_remove_view));
        DeleteConfirmView panel = (DeleteConfirmView) layout.getChildAt(layout.getChildCount() - 1);
        // A distinct instance shows the panel is built again and not reused.
        assertTrue(panel != cancelled);
        assertEquals("Bob", panel.titleView.getText().toString());
        // One second of looper time lets the panel's slide-in finish, so its buttons have a
        // height.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(panel.confirmTextView.getHeight() > 0 && panel.cancelTextView.getHeight() > 0);
        assertEquals(activity.getString(R.string.application_confirm), panel.confirmTextView.getText().toString());
        assertEquals(activity.getString(R.string.application_cancel), panel.cancelTextView.getText().toString());
        // The message is two strings joined by a blank line.
        assertEquals(activity.getString(R.string.edit_contact_view_message) + "\n\n" + activity.getString(R.string.edit_contact_view_confirm_message), panel.messageView.getText().toString());

        // Confirmed: Bob hears the unbind, Alice's contact is gone and the screen closes.
        Finger.tap(panel.confirmView);
        // The screen finishes only after the deletion has gone through, so isFinishing is polled.
        assertTrue(TwoAccounts.await(activity::isFinishing));
        // The contact's id no longer maps to any object in Alice's context.
        assertTrue(accounts.twinme.twinmeContext.objects.get(contact.getId()) == null);
        // poll waits up to 30 seconds and returns null if nothing arrives, which fails the test on
        // the dereference.
        assertEquals("pair::unbind", accounts.invoked.poll(30, TimeUnit.SECONDS).action);
        // Back to it, Bob's conversation closes.
        chat.restart().resume();
        // The conversation notices the deletion only after it resumes, so isFinishing is polled
        // rather than read once.
        assertTrue(TwoAccounts.await(chat.get()::isFinishing));
    }

    @Test
    public void silentModeIsSwitchedOnForTheDurationPickedInItsMenu() throws Exception {
        Contact contact = accounts.makeContacts();
        // The notifications row opens ConversationNotificationsActivity; contactScreen is read
        // right after to check that row's label.
        Intent intent = fromContactScreen(contact, R.id.show_contact_activity_notifications_view);
        assertEquals(contactScreen.getString(R.string.notifications_view_title), TwoAccounts.words(contactScreen, R.id.show_contact_activity_notifications_text_view));
        ActivityController<ConversationNotificationsActivity> controller = Robolectric.buildActivity(ConversationNotificationsActivity.class, intent).setup();
        ConversationNotificationsActivity activity = controller.get();
        assertTrue(TwoAccounts.await(() -> activity.contact != null));
        RecyclerView list = shown(activity.findViewById(R.id.conversation_notifications_activity_list_view));

        // Switching silent mode on asks for how long: a day.
        Finger.tap(list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox));
        // The tap on the switch adds a MenuSelectValueView as the layout's last child.
        ViewGroup layout = activity.findViewById(R.id.conversation_notifications_activity_layout);
        MenuSelectValueView menu = (MenuSelectValueView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu's title, over its rows, names what it sets.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Silent mode", menu.titleView.getText().toString());
        // oneUnderAnother, borrowed from the external-call test, checks that the title lies above
        // the menu's first row.
        org.evroren.twinme.ui.externalCallActivity.ExternalCallLinkTest.oneUnderAnother(menu.titleView, menu.listView.getChildAt(0));
        assertTrue(menu.titleView.isShown() && menu.titleView.getWidth() > 0);
        // Row 1 is the one-day duration, as the expiry check below shows.
        Finger.tap(menu.listView.getChildAt(1));
        // The properties are read after pause, the point by which the test expects the screen to
        // have stored them on the contact.
        controller.pause();
        assertTrue(contact.getBooleanProperty("ConversationSilentMode", false));
        long expiration = contact.getLongProperty(0L, "ConversationSilentModeExpiration");
        // The expiration is in seconds. Now in ms divided by 1000, plus 24 * 3600 = 86400 seconds,
        // must match it within 60 seconds of slack for the test's own running time.
        assertTrue(Math.abs(expiration - System.currentTimeMillis() / 1000L - 24 * 3600) < 60);

        // While it lasts, Bob's message comes into the conversation but posts nothing in the tray.
        UUID bobId = contact.getPeerTwincodeOutbound().twincodeId;
        // Bob opens a data channel from his peer to Alice's twincode; accounts::bobChannel queues
        // the channel for the poll below.
        accounts.bobPeers.openDataChannel(contact.getTwincodeOutboundId(), bobId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        // DescriptorId(0, bobId, 1) names Bob's twincode and sequence 1. The time is now, so the
        // message falls inside the silent period.
        ObjectDescriptor hello = new ObjectDescriptor(new DescriptorId(0, bobId, 1), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        hello.description = "Hello Alice";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobId.toString(), contact.getTwincodeOutboundId().toString(), 21, 2, 22, hello));
        // The message in the conversation store shows it was received and processed.
        assertTrue(TwoAccounts.await(() -> accounts.twinme.core.conversationService.store.findById(hello.id) != null));
        // Another half second gives any notification time to be posted before the tray is checked.
        Thread.sleep(500);
        // Only a notification whose text is this message breaks the check; other notifications may
        // be present.
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .noneMatch(n -> "Hello Alice".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))));
    }

    @Test
    public void theScreenOfAContactThatIsGoneCloses() throws Exception {
        accounts.startWithProfile("Alice");
        // A random id matches no contact, so loading fails and the screen finishes by itself.
        Intent intent = new Intent(accounts.twinme, ShowContactActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", UUID.randomUUID().toString());
        ShowContactActivity screen = Robolectric.buildActivity(ShowContactActivity.class, intent).setup().get();
        assertTrue(TwoAccounts.await(screen::isFinishing));
    }

    @Test
    public void theInvitationScreenInvitesContactsOfTheAddressBookAndOpensAScannedInvitation() throws Exception {
        String twincodeId = accounts.startWithProfile("Alice");
        // Like the contact picker, the invitation screen takes the profile name and twincode id as
        // extras.
        Intent intent = new Intent(accounts.twinme, InvitationActivity.class)
                .putExtra("org.evroren.device.android.twinme.ProfileName", "Alice")
                .putExtra("org.evroren.device.android.twinme.TwincodeId", twincodeId);
        // Uses the same phonebook as ContactPickerActivityTest, registered before the screen can
        // read it.
        Robolectric.buildContentProvider(ContactPickerActivityTest.Phonebook.class).create(ContactsContract.AUTHORITY);
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();

        // Her name heads the list; the address book's row and the button under the list ask for access; the invite button, dimmed, says so.
        RecyclerView list = shown(invitation.findViewById(R.id.invitation_activity_item_list_view));
        // Child 0 is the header; child 1 is the address-book row that asks for access.
        View header = list.getChildAt(0);
        assertEquals("Alice", ((TextView) header.findViewById(R.id.invitation_activity_header_name_view)).getText().toString());
        String access = invitation.getString(R.string.invitation_view_address_book_access);
        assertEquals(access, ((TextView) list.getChildAt(1).findViewById(R.id.settings_activity_item_section_title_view)).getText().toString());
        TextView button = invitation.findViewById(R.id.invitation_activity_contact_title_view);
        TextView invite = invitation.findViewById(R.id.invitation_activity_invite_text_view);
        // Checks together that the button under the list carries the access text, that the invite
        // button lies below that button, and that the invite button is visible on screen.
        assertTrue(access.contentEquals(button.getText()) && top(button) > top(list) && top(invite) > top(button) && invite.getGlobalVisibleRect(new android.graphics.Rect()));
        assertEquals(invitation.getString(R.string.add_contact_view_invite), invite.getText().toString());
        // Alpha 0.5 is the dimmed state while no contact is picked; it turns to 1 once contacts
        // are picked.
        assertEquals(0.5f, invite.getAlpha(), 0f);

        // She refuses the access that the row asks for: told so. The button asks again; she allows it: the contacts are listed.
        Finger.tap(list.getChildAt(1));
        // The row starts the platform's permission request as an activity, and answer feeds the
        // denial back to it.
        answer(invitation, PackageManager.PERMISSION_DENIED);
        // In the denial dialog's content, child 0 is the title and child 2 holds the buttons; its
        // first button dismisses the dialog.
        ViewGroup denied = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(invitation.getString(R.string.contact_picker_activity_address_book_access_denied_title), ((TextView) denied.getChildAt(0)).getText().toString());
        Finger.tap(((ViewGroup) denied.getChildAt(2)).getChildAt(0));
        // The button under the list asks for access again.
        Finger.tap(invitation.findViewById(R.id.invitation_activity_contact_view));
        // The grant is set before answering, so any permission check the screen makes on the
        // result agrees with the answer.
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.READ_CONTACTS);
        answer(invitation, PackageManager.PERMISSION_GRANTED);
        // Header, access row, then one row per contact: 2 + 2 = 4 children.
        assertEquals(4, shown(list).getChildCount());
        assertEquals("Alice", ((TextView) list.getChildAt(2).findViewById(R.id.settings_activity_item_section_title_view)).getText().toString());
        assertEquals("Bob", ((TextView) list.getChildAt(3).findViewById(R.id.settings_activity_item_section_title_view)).getText().toString());

        // Invite with no contact picked sends nothing; with both picked, the invitation goes to all their numbers.
        Finger.tap(invitation.findViewById(R.id.invitation_activity_invite_clickable_view));
        // With no contact picked, the invite button starts nothing.
        assertEquals(null, shadowOf(invitation).getNextStartedActivity());
        Finger.tap(list.getChildAt(2));
        // The list is laid out again after the first pick before the second row is read.
        Finger.tap(shown(list).getChildAt(3));
        assertEquals(1f, invite.getAlpha(), 0f);
        Finger.tap(invitation.findViewById(R.id.invitation_activity_invite_clickable_view));
        Intent sms = shadowOf(invitation).getNextStartedActivity();
        // The SMS goes to every number of both picked contacts, joined by semicolons: Alice's +111
        // and +222, then Bob's +333.
        assertEquals("smsto:+111;+222;+333", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("?skredcodeId=" + twincodeId));

        // The header's share row sends her invitation's link, its scan row opens the scanner.
        header = shown(list).getChildAt(0);
        // The header was fetched again after a layout, since the picks may have rebound the rows.
        Finger.tap(header.findViewById(R.id.invitation_activity_header_share_view));
        Intent chooser = shadowOf(invitation).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?skredcodeId=" + twincodeId));
        assertEquals("An invitation to talk privately", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        Finger.tap(header.findViewById(R.id.invitation_activity_header_scan_view));
        // The scan row's recorded intent builds the scanner.
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, shadowOf(invitation).getNextStartedActivity()).setup().get();
        assertTrue(((ImageView) scanner.findViewById(R.id.capture_activity_qrcode_view)).getDrawable() instanceof BitmapDrawable);

        // Bob's invitation link, scanned, opens his invitation.
        String link = String.format(scanner.getString(R.string.capture_activity_qrcode_url), scanner.getString(R.string.invitation_link_host), UUID.randomUUID());
        // onUriScanned is called directly, as a decoded code would call it. The link is built from
        // the app's own URL format and host with a random id.
        scanner.onUriScanned(Uri.parse(link));
        Intent shown = shadowOf(scanner).getNextStartedActivity();
        assertEquals(AcceptInvitationActivity.class.getName(), shown.getComponent().getClassName());
        // The scanned link is passed on unchanged as the intent's data.
        assertEquals(link, shown.getData().toString());
    }

    /** The user's answer to the access that the screen asked for, as the system hands it back to the screen. */
    private static void answer(Activity activity, int result) {
        // Answers the recorded permission-request intent with the extras the platform's permission
        // screen returns: the names asked for and one result for each name.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_CONTACTS})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        // Idling runs the screen's result handling before the caller reads views or dialogs.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aContactIsSharedWithTheContactChosenInTheList() throws Exception {
        // Keyed by name: Bob's screen is the one shared from, and Carol is the contact shared.
        Map<String, Contact> contacts = twoContacts();
        Intent intent = fromContactScreen(contacts.get("Bob"), R.id.show_contact_activity_share_contact_view);
        assertEquals(contactScreen.getString(R.string.share_contact_activity_title), TwoAccounts.words(contactScreen, R.id.show_contact_activity_share_contact_text_view));
        ShareContactActivity activity = Robolectric.buildActivity(ShareContactActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.share_contact_activity_list_view);
        // The adapter is set only once the contacts have loaded.
        assertTrue(TwoAccounts.await(() -> list.getAdapter() != null));

        // The list is headed by Bob; Alice picks Carol and shares: Carol goes back to Bob's screen.
        shown(list);
        // Child 0 is the header naming Bob, and the contacts follow, with Carol at child 2.
        assertTrue(((ShareContactViewHolder) list.getChildViewHolder(list.getChildAt(0))).titleView.getText().toString().contains("Bob"));
        assertEquals("Carol", ((TextView) list.getChildAt(2).findViewById(R.id.contacts_fragment_contact_item_name_view)).getText().toString());
        // On a phone Carol's name stands beside her avatar, inside her row.
        View carol = list.getChildAt(2);
        View avatar = carol.findViewById(R.id.contacts_fragment_contact_item_avatar_view);
        View carolName = carol.findViewById(R.id.contacts_fragment_contact_item_name_view);
        int[] at = new int[2];
        avatar.getLocationOnScreen(at);
        // The avatar's right and bottom edges on screen, against which the name's position is
        // compared.
        int avatarRight = at[0] + avatar.getWidth();
        int avatarBottom = at[1] + avatar.getHeight();
        carolName.getLocationOnScreen(at);
        // The name starts right of the avatar and its top lies above the avatar's bottom, so the
        // two sit on one line.
        assertTrue(avatar.getHeight() > 0 && carolName.getHeight() > 0 && at[0] >= avatarRight && at[1] < avatarBottom);
        int[] row = new int[2];
        carol.getLocationOnScreen(row);
        // The name also stays within its row's top and bottom.
        assertTrue(at[1] >= row[1] && at[1] + carolName.getHeight() <= row[1] + carol.getHeight());
        Finger.tap(list.getChildAt(2));
        Finger.tap(activity.findViewById(R.id.share_contact_activity_share_view));
        // Share finishes the screen at once, with no wait, and leaves RESULT_OK with Carol's id in
        // the result intent.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(contacts.get("Carol").getId().toString(), shadowOf(activity).getResultIntent().getStringExtra("org.evroren.device.android.twinme.ShareContactId"));

        // Bob's screen takes it to his conversation, where Carol is shared.
        shadowOf(contactScreen).receiveResult(intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // The result was handed back to the contact screen by hand, as the platform would do after
        // ShareContactActivity finishes. The contact screen then opens the conversation with both
        // ids.
        Intent conversation = shadowOf(contactScreen).getNextStartedActivity();
        assertEquals(contacts.get("Bob").getId().toString(), conversation.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        assertEquals(contacts.get("Carol").getId().toString(), conversation.getStringExtra("org.evroren.device.android.twinme.ShareContactId"));
    }

    @Test
    public void aRelationIsCertifiedByTheContactsCodeOnly() throws Exception {
        Contact contact = accounts.makeContacts();
        AuthentifiedRelationActivity activity = Robolectric.buildActivity(AuthentifiedRelationActivity.class, fromContactScreen(contact, R.id.show_contact_activity_certified_view)).setup().get();
        ImageView qrcode = activity.findViewById(R.id.authentified_relation_activity_qrcode_view);
        // The QR code is drawn only once the contact has loaded.
        assertTrue(TwoAccounts.await(() -> qrcode.getDrawable() instanceof BitmapDrawable));
        String url = activity.getString(R.string.capture_activity_qrcode_url);
        String host = activity.getString(R.string.invitation_link_host);

        // Another code, scanned and confirmed, is refused.
        ShadowAlertDialog.reset();
        // A random id is a code other than Bob's. The dialogs were reset just before, so the
        // dialog read below comes from this scan.
        activity.onUriScanned(Uri.parse(String.format(url, host, UUID.randomUUID())));
        Finger.tap(activity.findViewById(R.id.authentified_relation_activity_confirm_view));
        assertTrue(TwoAccounts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(activity.getString(R.string.capture_view_incorrect_qrcode), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Reset again so that the success dialog is not confused with the refusal.
        ShadowAlertDialog.reset();

        // Bob's code certifies the relation.
        String link = String.format(url, host, contact.getPeerTwincodeId());
        // The link carries Bob's peer twincode id, the code that the screen accepts.
        activity.onUriScanned(Uri.parse(link));
        // The scan view shows the scanned link as it was read.
        assertEquals(link, ((TextView) activity.findViewById(R.id.authentified_relation_activity_scan_view)).getText().toString());
        Finger.tap(activity.findViewById(R.id.authentified_relation_activity_confirm_view));
        assertTrue(TwoAccounts.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // The success message is the format string filled with the contact's name.
        assertEquals(String.format(activity.getString(R.string.authentified_relation_view_certified_message), "Bob"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Bob reads on the twincode that he knows her by that she trusts his.
        TwincodeIQ read = new TwincodeIQ(contact.getTwincodeOutboundId().toString(), null);
        // A GET on Alice's outbound twincode reads its current attributes back from the server
        // side.
        read.setType(d.Type.GET);
        // accounts.peer.d sends the IQ. An exception counts as not yet, so the wait keeps polling
        // until the capabilities attribute holds trusted= followed by Bob's twincode id.
        assertTrue(TwoAccounts.await(() -> {
            try {
                return String.valueOf(((TwincodeIQ) accounts.peer.d(read)).attributes.get("capabilities")).contains("trusted=" + accounts.bobTwincodeId);
            } catch (Exception exception) {
                return false;
            }
        }));

        // After a new start, Bob's screen says that the relation is certified.
        TwoAccounts.forgetLoaded(accounts.twinme);
        // forgetLoaded drops the loaded objects so the contact screen reloads; a different Contact
        // instance proves the reload happened.
        fromContactScreen(contact, R.id.show_contact_activity_certified_view);
        assertTrue(contactScreen.mContact != contact);
        // Once the relation is trusted, the certified row's label reads the relation screen's
        // title.
        assertEquals(activity.getString(R.string.authentified_relation_view_title), ((TextView) contactScreen.findViewById(R.id.show_contact_activity_certified_text_view)).getText().toString());
    }

    @Test
    public void theFirstInvitationScreenInvitesAPickedContactBySmsAndShares() throws Exception {
        String twincodeId = accounts.startWithProfile("Alice");
        // The phonebook and the granted READ_CONTACTS let the picker list contacts without asking.
        Robolectric.buildContentProvider(ContactPickerActivityTest.Phonebook.class).create(ContactsContract.AUTHORITY);
        shadowOf(accounts.twinme).grantPermissions(Manifest.permission.READ_CONTACTS);
        FirstInviteContactActivity invite = Robolectric.buildActivity(FirstInviteContactActivity.class).setup().get();
        TextView name = invite.findViewById(R.id.first_invite_contacts_activity_name_view);
        assertTrue(TwoAccounts.await(() -> "Alice".contentEquals(name.getText())));

        // SMS opens the picker; Bob's row sends him her link.
        Finger.tap(invite.findViewById(R.id.first_invite_contact_activity_contact_picker_view));
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class, shadowOf(invite).getNextStartedActivity()).setup().get();
        ListView list = picker.findViewById(R.id.contact_picker_activity_list_view);
        // More than one child means Bob's row, at index 1 after Alice's, has been laid out.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() > 1));
        View bob = list.getChildAt(1);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.phonebookcontact_row_name_view)).getText().toString());
        Finger.tap(bob.findViewById(R.id.phonebookcontact_row_invite_view));
        Intent sms = shadowOf(picker).getNextStartedActivity();
        // Only Bob's number, +333, is used, not Alice's two.
        assertEquals("smsto:+333", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").endsWith("?skredcodeId=" + twincodeId));

        // Share sends the same link.
        Finger.tap(invite.findViewById(R.id.first_invite_contact_activity_share_view));
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        // Share carries the same skredcodeId link as the SMS.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("?skredcodeId=" + twincodeId));
    }

    /** The code typed on the request screen, and confirmed. */
    private static void typeCode(AuthenticatorRequestActivity request, String code) {
        // The six single-character fields in order. The code needs at least six characters, or
        // substring throws.
        EditText[] digits = {request.codeDigit1, request.codeDigit2, request.codeDigit3, request.codeDigit4, request.codeDigit5, request.codeDigit6};
        for (int i = 0; i < 6; i++) {
            digits[i].setText(code.substring(i, i + 1));
        }
        // Confirm sends the typed code.
        Finger.tap(request.confirmView);
    }

    /** Whether the authenticator's request screen was opened: its intent is kept. */
    private boolean requestScreen(Intent[] opened) {
        // opened is a one-element array so that the lambda passed to await can keep the intent it
        // finds.
        Intent next;
        // Drains the application's started intents until the request screen's intent turns up,
        // discarding the others. Once an intent is kept, later calls return true without draining.
        while (opened[0] == null && (next = shadowOf(accounts.twinme).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(AuthenticatorRequestActivity.class.getName())) {
                opened[0] = next;
            }
        }
        return opened[0] != null;
    }

    @Test
    public void aServicePairedByItsCodeAsksForAuthentications() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();

        // Alice makes an authenticator code, as the advanced settings open its screen.
        Intent intent = new Intent(accounts.twinme, InvitationCodeActivity.class).putExtra("org.evroren.device.android.twinme.AuthenticatorMode", true);
        // With AuthenticatorMode set, the code screen makes an authenticator code.
        InvitationCodeActivity codes = Robolectric.buildActivity(InvitationCodeActivity.class, intent).setup().get();
        RecyclerView list = shown(codes.findViewById(R.id.invitation_code_activity_list_view));
        // The list's last row makes a new code, as on the plain code screen.
        Finger.tap(list.getChildAt(list.getChildCount() - 1));
        assertTrue(TwoAccounts.await(() -> codes.mInvitations.size() == 1));

        // Bob's service reads it and asks to pair: Alice types the code that he shows; he hears it.
        TwincodeIQ get = new TwincodeIQ(codes.mInvitations.get(0).label, null, "invitation::get");
        // An invitation::get SET on the code's label returns the twincode id of the invitation
        // behind it.
        get.setType(d.Type.SET);
        String invitationTwincodeId = ((TwincodeIQ) accounts.peer.d(get)).twincodeId;
        // Bob makes the service's twincode, named Bank.
        String serviceTwincodeId = accounts.bobRequest(null, Collections.singletonMap("name", "Bank"), null);
        // auth::bind is sent to the invitation twincode and names the service; Alice's application
        // then opens the request screen.
        accounts.bobRequest(invitationTwincodeId, Collections.singletonMap("serviceTwincode", serviceTwincodeId), "auth::bind");
        Intent[] opened = new Intent[1];
        assertTrue(TwoAccounts.await(() -> requestScreen(opened)));
        // The bind extra marks pairing. The later authentication request is checked with a default
        // of true, so a missing extra fails there.
        assertTrue(opened[0].getBooleanExtra("org.evroren.device.android.twinme.AuthenticatorBindRequest", false));
        AuthenticatorRequestActivity request = Robolectric.buildActivity(AuthenticatorRequestActivity.class, opened[0]).setup().get();
        // On a phone the six boxes stand side by side, and the confirm button lies under them on the screen.
        ShadowLooper.idleMainLooper();
        int[] digit = new int[2];
        int[] next = new int[2];
        int[] button = new int[2];
        request.codeDigit1.getLocationOnScreen(digit);
        request.codeDigit2.getLocationOnScreen(next);
        request.confirmView.getLocationOnScreen(button);
        // Box 1's right edge lies at or before box 2's left edge. The button's top is at or below
        // the boxes' bottom, and the button ends within the window's decor view.
        assertTrue(request.codeDigit1.getHeight() > 0 && digit[0] + request.codeDigit1.getWidth() <= next[0]);
        assertTrue(button[1] >= digit[1] + request.codeDigit1.getHeight());
        assertTrue(request.confirmView.getHeight() > 0 && button[1] + request.confirmView.getHeight() <= request.getWindow().getDecorView().getHeight());
        typeCode(request, "123456");
        // The typed code reaches Bob's side as the code attribute of auth::bind, addressed to the
        // service's twincode.
        TwincodeIQ bind = accounts.invoked.poll(30, TimeUnit.SECONDS);
        assertEquals("auth::bind", bind.action);
        assertEquals(serviceTwincodeId, bind.twincodeId);
        assertEquals("123456", bind.attributes.get("code"));

        // Her authenticators list the service.
        AuthenticatorActivity authenticators = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        // The authenticator list loads asynchronously.
        assertTrue(TwoAccounts.await(() -> authenticators.items.size() == 1));
        assertEquals("Bank", ((Authenticator) authenticators.items.get(0)).getName());

        // The service asks for an authentication: she answers with its code.
        opened[0] = null;
        // The service authenticates against the twincode that the bind gave it in
        // twincodeOutboundId.
        accounts.bobRequest(bind.attributes.get("twincodeOutboundId"), Collections.emptyMap(), "auth::authenticate");
        assertTrue(TwoAccounts.await(() -> requestScreen(opened)));
        assertFalse(opened[0].getBooleanExtra("org.evroren.device.android.twinme.AuthenticatorBindRequest", true));
        typeCode(Robolectric.buildActivity(AuthenticatorRequestActivity.class, opened[0]).setup().get(), "654321");
        TwincodeIQ authenticate = accounts.invoked.poll(30, TimeUnit.SECONDS);
        assertEquals("auth::authenticate", authenticate.action);
        assertEquals("654321", authenticate.attributes.get("code"));
    }

    @Test
    public void theCallSettingsSwitchesAndScheduleRowsReachTheScreen() throws Exception {
        Contact contact = accounts.makeContacts();
        // Opened directly by the contact's id, not from the contact screen.
        Intent intent = new Intent(accounts.twinme, ContactCapabilitiesActivity.class).putExtra("org.evroren.device.android.twinme.ContactId", contact.getId().toString());
        ActivityController<ContactCapabilitiesActivity> controller = Robolectric.buildActivity(ContactCapabilitiesActivity.class, intent).setup();
        ContactCapabilitiesActivity activity = controller.get();
        // The screen's conversation is loaded asynchronously.
        assertTrue(TwoAccounts.await(() -> activity.conversation != null));
        RecyclerView list = shown(activity.findViewById(R.id.contact_capabilities_activity_list_view));
        // The third switch is camera control, in words.
        assertEquals("Allow control of your camera during a video call", ((TextView) list.getChildAt(2).findViewById(R.id.settings_activity_item_checkbox)).getText().toString());

        // Bob may call: his audio and video switches are on. A finger's tap on the video switch turns it off.
        assertTrue(switchOf(list, 0).isChecked() && switchOf(list, 1).isChecked());
        // Row 1 is video. The tap goes through the switch, so both capability5 and flag 5 of the
        // stored capabilities follow it in this test.
        Finger.tap(switchOf(list, 1));
        // The list is laid out again before the switch is read, since the change rebinds rows.
        assertTrue(TwoAccounts.await(() -> !activity.capability5 && !switchOf(shown(list), 1).isChecked()));

        // The schedule switched on: its four rows show; its first picks the start date.
        switchOf(list, 3).toggle();
        // toggle flips the checked state without a touch; the switch's change handling turns the
        // schedule on.
        assertTrue(TwoAccounts.await(() -> activity.scheduleEnabled));
        // Four switches plus four schedule rows give 8 children.
        assertEquals(8, shown(list).getChildCount());
        // Child 4 is the first schedule row, the start date.
        Finger.tap(list.getChildAt(4));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so this sets 2 January 2030; the check reads only the year
        // and the day.
        picker.updateDate(2030, 0, 2);
        Finger.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(TwoAccounts.await(() -> activity.startDate.year == 2030 && activity.startDate.day == 2));
        // Pausing stores the changes; flag 5 cleared in the outbound twincode's serialized
        // capabilities shows the video change was saved.
        controller.pause();
        assertTrue(TwoAccounts.await(() -> !new Capabilities(contact.getTwincodeOutbound().serializedCapabilities).hasFlag(5)));

        // After a new start, the screen shows audio calls on and video calls off.
        TwoAccounts.forgetLoaded(accounts.twinme);
        // The same intent builds a new screen after the loaded objects are forgotten.
        ContactCapabilitiesActivity again = Robolectric.buildActivity(ContactCapabilitiesActivity.class, intent).setup().get();
        assertTrue(TwoAccounts.await(() -> again.conversation != null));
        RecyclerView read = shown(again.findViewById(R.id.contact_capabilities_activity_list_view));
        // After the reload, audio stays on and video stays off.
        assertTrue(again.conversation != contact && switchOf(read, 0).isChecked() && !switchOf(read, 1).isChecked());
    }

    private static CompoundButton switchOf(RecyclerView list, int row) {
        // Each settings row holds its switch under the shared checkbox id.
        return list.getChildAt(row).findViewById(R.id.settings_activity_item_checkbox);
    }
}
