/*
 * Robolectric tests drive the main screen against two accounts from the TwoAccounts rule: the
 * local user's, and a second one that pairs, sends messages and group invitations, and changes its
 * name and picture through server requests and WebRTC data channels. Most tests start the splash
 * screen, take the intent it starts from the application's shadow, and build MainActivity from it;
 * some build it from a tray notification's saved intent. Waits for asynchronous results go through
 * TwoAccounts.await, and the main looper is idled by hand where layout, drawer motion or a
 * recreate must settle. Shared helpers match laid-out text (shows), read drawn pixel colours
 * (shownColour), upload pictures as the second account (bobPutsPicture) and walk from a contacts
 * row to the edit screen (editFromRow), which leaves the contact screen it opened in the
 * contactScreen field.
 */
package org.evroren.twinme.ui.mainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNotificationManager;
import org.webrtc.DataChannel;

import org.evroren.twinme.ui.AddContactActivity;
import org.evroren.twinme.ui.EditContactActivity;
import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.ShowContactActivity;
import org.evroren.twinme.ui.SplashScreenActivity;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.contacts.InvitationCodeActivity;
import org.evroren.twinme.ui.newConversationActivity.NewConversationActivity;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.groups.AcceptGroupInvitationActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivity;
import org.evroren.twinme.ui.groups.CreateGroupActivityTest;
import org.evroren.twinme.ui.groups.ShowGroupActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.settingsActivity.PersonalizationActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

import mobi.skred.app.R;
import org.evroren.evroren.core.notification.NotificationServiceImpl;
import unnamed.ConnectionState;
import unnamed.Contact;
import unnamed.ConversationShortcutMenuView;
import unnamed.ScanMenuView;
import unnamed.ContactsFragment;
import unnamed.ConfirmView;
import unnamed.DeleteConfirmView;
import unnamed.GroupInvitationDescriptor;
import unnamed.ConfigurationPacket;
import unnamed.JoinGroupIQ;
import unnamed.OnJoinGroupIQ;
import unnamed.InviteGroupIQ;
import unnamed.DescriptorId;
import unnamed.ImageServiceImpl;
import unnamed.ImageUploadEvent;
import unnamed.ProtocolHelper;
import unnamed.ObjectDescriptor;
import unnamed.PushObjectIQ;
import unnamed.ServerConnection;
import unnamed.Space;
import unnamed.TwinmeContext;
import unnamed.Theme;
import unnamed.SpacesFragment;

/**
 * The main screen after a start with a profile: the conversations tab with its add-contact button,
 * the tabs of the bottom navigation, the spaces tab's rows, and the drawer's side menu and spaces;
 * a notification's tap; the notifications tab's rows; the contacts tab, which follows the contacts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MainActivityTest {

    /**
     * JUnit builds a new instance of the test class for each test method, so each test gets its
     * own TwoAccounts rule, and its own contactScreen field as well.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /** Whether the view, or one inside it, shows the text where it is laid out. */
    public static boolean shows(View view, String text) {
        // A TextView matches only if isShown holds, so it and every ancestor are visible and
        // attached, and if its width is above zero, meaning it was laid out. contentEquals
        // compares the characters of any CharSequence, so styled text such as a Spanned still
        // matches a plain String with the same characters.
        if (view instanceof TextView && view.isShown() && view.getWidth() > 0 && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The instanceof test in the loop condition keeps the loop from running for a view that is
        // not a group. The search goes depth first and stops at the first child subtree that
        // matches.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        // Reached for a leaf that does not match and for a group whose children all fail, an empty
        // group included.
        return false;
    }

    /** The icon is shown with a size, and at its centre no other view lies over it. */
    private static void showsOnTop(View icon) {
        // Idling first runs any pending layout passes, so the size and location read below are
        // current.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        // The cast requires the icon to be an ImageView and throws ClassCastException otherwise; a
        // null drawable means no icon was set yet.
        assertTrue(icon.isShown() && icon.getWidth() > 0 && ((android.widget.ImageView) icon).getDrawable() != null);
        // The content layout is looked up from the icon's root view, so the icon has to be
        // attached to the activity's window.
        View content = icon.getRootView().findViewById(R.id.main_activity_content_layout);
        int[] contentAt = new int[2];
        content.getLocationInWindow(contentAt);
        // Only the icon's vertical centre is checked, against the top edge of the content layout.
        // For example, an icon at y 40 with height 48 has its centre at 64, which passes if the
        // content starts at y 112 and fails if it starts at 56.
        assertTrue(at[1] + icon.getHeight() / 2 < contentAt[1]);
    }

    @Test
    public void theTurnedScreenOpensTheNotifiedContactOnce() throws Exception {
        // makeContacts pairs the two accounts. Only the notification it leads to is used here, not
        // the contact it returns.
        accounts.makeContacts();
        ShadowNotificationManager notifications = shadowOf(accounts.twinme.getSystemService(NotificationManager.class));
        Notification[] added = new Notification[1];
        // The one-element array lets the lambda store the matching notification, because a lambda
        // cannot assign a local variable. Each poll scans the whole tray and keeps the first
        // notification whose text is the new-contact string.
        assertTrue(TwoAccounts.await(() -> (added[0] = notifications.getAllNotifications().stream().filter(notification -> accounts.twinme.getString(R.string.notification_center_new_contact)
                .equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().orElse(null)) != null));
        // The PendingIntent's saved intent is the one a tap on the notification would deliver, so
        // the screen starts as if launched from the tray.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, shadowOf(added[0].contentIntent).getSavedIntent()).setup();
        // The screen opens the notified contact on its own, after loading, so the test waits for
        // that start instead of checking at once.
        assertTrue(TwoAccounts.await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null));
        // The first start is cleared, so the null check below only sees starts made after the
        // recreate.
        shadowOf(screen.get()).clearNextStartedActivities();

        // The phone turned, the main screen shows again and opens no contact a second time.
        screen.recreate();
        // The real one-second sleep gives work on other threads time to post back to the main
        // thread. Idling the main looper afterwards runs whatever they posted before the check.
        Thread.sleep(1000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Null here means the recreated screen started no activity, so the notified contact is
        // opened only once.
        assertEquals(null, shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void showsTheTabsAndTheSideMenu() throws Exception {
        // startWithProfile sets the local account up with a profile named Alice before any screen
        // starts.
        accounts.startWithProfile("Alice");
        // The splash screen chooses the next screen. Its start shows up on the application's
        // shadow, which is why the next lines poll accounts.twinme and not the splash activity.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent[] next = new Intent[1];
        // peekNextStartedActivity waits for the start without consuming it; getNextStartedActivity
        // on the next line then takes it off the queue.
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        next[0] = shadowOf(accounts.twinme).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // The screen needs its profile and at least one space item before the checks below, which
        // read main.profile and the side menu's rows.
        TwoAccounts.await(() -> main.profile != null && !main.spaceItems.isEmpty());

        // The conversations tab shows; its button invites a contact to the current profile.
        assertEquals(5, main.navigationView.getMenu().size());
        // Each tab shows its name.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The bottom bar has five items. For each one the test looks up the item's view by its
        // menu id and needs the title drawn inside it; the title also serves as the failure
        // message.
        for (int i = 0; i < 5; i++) {
            android.view.MenuItem tab = main.navigationView.getMenu().getItem(i);
            assertTrue(tab.getTitle().toString(), shows(main.findViewById(tab.getItemId()), tab.getTitle().toString()));
        }
        // The conversations tab's fragment is registered under the tag CHAT, and it must be a
        // ConnectionState.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("CHAT") instanceof ConnectionState);
        Finger.tap(main.findViewById(R.id.conversations_fragment_add_contact_view));
        Intent addContact = shadowOf(main).getNextStartedActivity();
        assertEquals(AddContactActivity.class.getName(), addContact.getComponent().getClassName());
        // The add-contact screen gets the current profile's id as a string extra, so it invites to
        // that profile.
        assertEquals(main.profile.id.toString(), addContact.getStringExtra("org.evroren.device.android.twinme.ProfileId"));

        // A finger's swipe from the left edge opens the side menu on its first rows in sight, the
        // profile's and Add contact: the profile's tap opens its editor.
        View window = main.getWindow().getDecorView();
        // One down time ties the nine events into a single gesture: event 0 is DOWN, events 1 to 7
        // are MOVE and event 8 is UP, each 50 ms after the last.
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 8 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            // x starts 2 pixels from the left edge, where the drawer catches edge swipes, and
            // grows by a seventh of the width per step, capped at step 7. With a width of 1078,
            // step 1 is at 2 + 154 = 156 and steps 7 and 8 are at 1080. y stays at half the
            // height.
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50L * i, action, 2 + window.getWidth() * Math.min(i, 7) / 7, window.getHeight() / 2, 0));
            // Advancing the clock by the same 50 ms as the event times keeps the drawer's velocity
            // and settle timing consistent with the gesture.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        RecyclerView sideMenu = main.findViewById(R.id.main_activity_side_menu_list_view);
        // The drawer opening, the side menu having more than three rows with the first laid out,
        // and the adapter holding the profile can arrive at different times, so all four are
        // awaited together.
        assertTrue(TwoAccounts.await(() -> main.menuOpened && sideMenu.getChildCount() > 3 && sideMenu.getChildAt(0).getHeight() > 0 && main.sideMenuAdapter.profile != null));
        // Row 0 is the profile's row, and its name view is what gets tapped; row 1 is Add contact.
        View profileName = sideMenu.getChildAt(0).findViewById(R.id.default_profile_item_name_view);
        View addContactRow = sideMenu.getChildAt(1);
        assertTrue(shows(profileName, main.sideMenuAdapter.profile.name) && shows(addContactRow, main.getString(R.string.main_view_add_contact)));
        int[] list = new int[2];
        int[] at = new int[2];
        sideMenu.getLocationInWindow(list);
        for (View row : new View[]{profileName, addContactRow}) {
            row.getLocationInWindow(at);
            // Each row must lie inside both the window and the list's visible part: its top at or
            // below the larger of 0 and the list's top, and its bottom at or above neither the
            // window's height nor the list's bottom. For a list at y 100 with height 700 in an
            // 891-pixel window, a row at y 120 with height 64 passes, since 184 ≤ 800.
            assertTrue(at[1] >= Math.max(0, list[1]) && at[1] + row.getHeight() <= Math.min(window.getHeight(), list[1] + sideMenu.getHeight()));
        }
        Finger.tap(profileName);
        Intent editProfile = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), editProfile.getComponent().getClassName());
        // The profile editor gets the same profile id extra as the add-contact screen.
        assertEquals(main.profile.id.toString(), editProfile.getStringExtra("org.evroren.device.android.twinme.ProfileId"));
        // Add contact's tap offers to scan or invite: to invite opens the add-contact screen.
        Finger.tap(addContactRow);
        // The window draws its frames as the drawer slides shut.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Thirty draws, each followed by 16 ms of idle time, run about 480 ms of the drawer's
        // closing motion frame by frame. The scan menu is added to the root only after that
        // motion, so it is read from the root view afterwards.
        for (int i = 0; i < 30; i++) {
            window.draw(canvas);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // The scan menu is taken as the last child of the root view; the cast throws if another
        // view was added last.
        ScanMenuView scan = (ScanMenuView) main.rootView.getChildAt(main.rootView.getChildCount() - 1);
        // Child 1 of the scan menu's action view is the invite choice, which starts the
        // add-contact screen.
        Finger.tap(scan.actionView.getChildAt(1));
        assertEquals(AddContactActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The scan menu removes itself from its parent once a choice is made, and the drawer must
        // have closed as well.
        assertTrue(TwoAccounts.await(() -> scan.getParent() == null && !main.menuOpened));

        // The other tabs show their lists.
        Finger.tap(main.findViewById(R.id.navigation_contacts));
        // The contacts tab is found by its fragment tag, CONTACTS, once the tap's fragment
        // transaction has run.
        assertTrue(TwoAccounts.await(() -> main.getSupportFragmentManager().findFragmentByTag("CONTACTS") instanceof ContactsFragment));
        // The calls and notifications tabs show their reset icons in their toolbars, over nothing.
        Finger.tap(main.findViewById(R.id.navigation_calls));
        // The calls toolbar's menu is inflated after the tab switch, so the reset item is awaited
        // before its action view is read.
        assertTrue(TwoAccounts.await(() -> ((Toolbar) main.findViewById(R.id.twinme_navigation_call_tool_bar)).getMenu().findItem(R.id.reset_calls_action) != null));
        showsOnTop(((Toolbar) main.findViewById(R.id.twinme_navigation_call_tool_bar)).getMenu().findItem(R.id.reset_calls_action).getActionView());
        Finger.tap(main.findViewById(R.id.navigation_notifications));
        assertTrue(TwoAccounts.await(() -> ((Toolbar) main.findViewById(R.id.twinme_navigation_tool_bar)).getMenu().findItem(R.id.reset_notification_action) != null));
        showsOnTop(((Toolbar) main.findViewById(R.id.twinme_navigation_tool_bar)).getMenu().findItem(R.id.reset_notification_action).getActionView());
        // The spaces tab is reached last; its toolbar title is read through TwoAccounts.words on
        // the shared toolbar title view.
        Finger.tap(main.findViewById(R.id.navigation_spaces));
        TwoAccounts.await(() -> main.getSupportFragmentManager().findFragmentByTag("SPACES") instanceof SpacesFragment);
        assertEquals(main.getString(R.string.spaces_view_title), TwoAccounts.words(main, R.id.toolbar_title));
        // The spaces tab (its onboarding aside) lists the profile's space: a tap on its row opens it.
        RecyclerView spaces = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("SPACES").getView();
        // Exactly one row, laid out: only the profile's current space is listed.
        assertTrue(TwoAccounts.await(() -> spaces.getChildCount() == 1 && spaces.getChildAt(0).getHeight() > 0));
        // Earlier starts are cleared so that the next started activity read below is the one this
        // tap caused.
        shadowOf(main).clearNextStartedActivities();
        Finger.tap(spaces.getChildAt(0));
        Intent openSpace = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowSpaceActivity.class.getName(), openSpace.getComponent().getClassName());
        // The space screen receives the current space's id as a string extra.
        assertEquals(main.currentSpace.id.toString(), openSpace.getStringExtra("org.evroren.device.android.twinme.SpaceId"));

        // The drawer's side menu lays out its rows, the profile's first; a row's tap opens its
        // screen. The drawer's spaces list the profile's space: a long tap opens it.
        main.rootView.openDrawer(GravityCompat.START, false);
        // Row 3 of the side menu must exist and be laid out before its title is read.
        assertTrue(TwoAccounts.await(() -> main.menuOpened && sideMenu.getChildCount() > 3 && sideMenu.getChildAt(3).getHeight() > 0));
        TextView appearance = sideMenu.getChildAt(3).findViewById(R.id.side_menu_item_title_view);
        // Row 3 is the Appearance entry, and its title view has a nonzero size.
        assertEquals(main.getString(R.string.application_appearance), appearance.getText().toString());
        assertTrue(appearance.getHeight() > 0 && appearance.getWidth() > 0);
        Finger.tap(sideMenu.getChildAt(3));
        assertEquals(PersonalizationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The drawer's spaces view gets a second child once the spaces load; the space row read
        // next is that child, at index 1.
        TwoAccounts.await(() -> main.spacesView.getChildCount() == 2);
        View spaceRow = main.spacesView.getChildAt(1);
        assertEquals(main.currentSpace.getName(), ((TextView) spaceRow.findViewById(R.id.default_profile_item_name_view)).getText().toString());
        // A long press on the space row, not a plain tap, opens the space screen with the current
        // space's id.
        Finger.press(spaceRow);
        Intent showSpace = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowSpaceActivity.class.getName(), showSpace.getComponent().getClassName());
        assertEquals(main.currentSpace.id.toString(), showSpace.getStringExtra("org.evroren.device.android.twinme.SpaceId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachTabsToolbarShowsItsOwnTitle() throws Exception {
        // NATIVE graphics mode in the annotation above makes text measuring real, which the line
        // count checked below relies on.
        accounts.startWithProfile("Alice");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup();
        assertTrue(TwoAccounts.await(() -> screen.get().profile != null));

        // A LinkedHashMap keeps insertion order, so the tabs are visited in the order they are
        // put: contacts, calls, chat, notifications and spaces. Each entry maps a bottom-bar item
        // id to the string id of its expected title.
        Map<Integer, Integer> tabs = new LinkedHashMap<>();
        tabs.put(R.id.navigation_contacts, R.string.contacts_view_title);
        tabs.put(R.id.navigation_calls, R.string.calls_view_title);
        tabs.put(R.id.navigation_chat, R.string.conversations_view_title);
        tabs.put(R.id.navigation_notifications, R.string.notifications_view_title);
        tabs.put(R.id.navigation_spaces, R.string.spaces_view_title);
        // Each tab's toolbar shows its title whole on one line, in the toolbar's style; the phone
        // turned, the screen shows the same tab.
        boolean land = false;
        // land starts false and is flipped once per tab, so orientation alternates: the first tab
        // turns to landscape, the second back to portrait, and so on.
        for (Map.Entry<Integer, Integer> tab : tabs.entrySet()) {
            Finger.tap(screen.get().findViewById(tab.getKey()));
            // Turn 0 checks the tab, then changes the orientation and recreates the activity; turn
            // 1 checks the same tab again on the new activity. screen.get() is read again on each
            // turn because recreate replaces the activity instance.
            for (int turn = 0; turn < 2; turn++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                MainActivity main = screen.get();
                TextView title = main.getToolbar().findViewById(R.id.toolbar_title);
                // The title must match the text, fit on one line, and use exactly the toolbar
                // font's size and the same typeface object.
                assertTrue(main.getString(tab.getValue()), shows(title, main.getString(tab.getValue())) && title.getLineCount() == 1
                        && title.getTextSize() == Theme.toolbarTitleFont.size && title.getTypeface() == Theme.toolbarTitleFont.typeface);
                // The unboxing cast picks the numeric assertEquals. It checks that the selected
                // bottom-bar item survives the recreate.
                assertEquals((int) tab.getKey(), main.navigationView.getSelectedItemId());
                if (turn == 0) {
                    // A qualifier starting with a plus sign is added to the current qualifiers
                    // instead of replacing them, so the width and height from @Config stay and
                    // only the orientation changes.
                    org.robolectric.RuntimeEnvironment.setQualifiers((land = !land) ? "+land" : "+port");
                    screen.recreate();
                }
            }
        }
    }

    @Test
    public void theConversationsToolbarsNewConversationLeadsToANewGroup() throws Exception {
        accounts.startWithProfile("Alice");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(() -> main.profile != null));

        // The conversations toolbar's New conversation opens the new-conversation list, whose
        // new-group row opens the group's creation.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Finger.tap(main.findViewById(R.id.conversations_menu_new_conversation));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewConversationActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the activity's window, so the list lays out its rows and shows can
        // find drawn text.
        NewConversationActivity screen = Robolectric.buildActivity(NewConversationActivity.class, next).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.new_conversation_activity_contact_list_view);
        // Row 0 of the new-conversation list is the new-group row, which is also the row tapped
        // next.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() > 0 && shows(list.getChildAt(0), screen.getString(R.string.create_group_view_title))));
        Finger.tap(list.getChildAt(0));
        assertEquals(CreateGroupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The group made, the user back on the tab finds its row with its name, with no new start.
        CreateGroupActivityTest.createGroup(accounts, "Friends");
        RecyclerView conversations = main.findViewById(R.id.conversations_fragment_list_view);
        // The conversations list on the already running main screen gains exactly one row with the
        // group's name, which shows it follows changes live.
        assertTrue(TwoAccounts.await(() -> conversations.getChildCount() == 1 && shows(conversations.getChildAt(0), "Friends")));
    }

    @Test
    public void aNotificationsTapOpensTheContact() throws Exception {
        // The returned contact gives Bob's id, which the contact-screen intent must carry.
        Contact bob = accounts.makeContacts();

        // Bob's invitation made him Alice's contact: she is notified of her new contact.
        ShadowNotificationManager notifications = shadowOf(accounts.twinme.getSystemService(NotificationManager.class));
        Notification[] added = new Notification[1];
        assertTrue(TwoAccounts.await(() -> (added[0] = notifications.getAllNotifications().stream().filter(notification -> accounts.twinme.getString(R.string.notification_center_new_contact)
                .equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().orElse(null)) != null));
        // The notification's title is the new contact's name.
        assertEquals("Bob", added[0].extras.getString(Notification.EXTRA_TITLE));

        // Its tap opens the main screen, which shows Bob's contact.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(added[0].contentIntent).getSavedIntent()).setup().get();
        // Built from the notification's saved intent, the main screen starts the contact screen by
        // itself once it has loaded.
        assertTrue(TwoAccounts.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowContactActivity.class.getName(), show.getComponent().getClassName());
        // The contact screen is told which contact to show by its id as a string extra.
        assertEquals(bob.id.toString(), show.getStringExtra("org.evroren.device.android.twinme.ContactId"));
    }

    @Test
    public void theConversationsTabListsAndOpensBobsConversation() throws Exception {
        Contact bob = accounts.makeContacts();
        // The contact's peer twincode id is Bob's own id: it becomes the sender in each descriptor
        // and the first argument of each push.
        UUID bobId = bob.getPeerTwincodeOutbound().twincodeId;
        // The channel is opened from Bob's side toward Alice; the callback hands it over through
        // bobChannels, where poll waits up to 30 seconds for it.
        accounts.bobPeers.openDataChannel(bob.getTwincodeOutboundId(), bobId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        // Each message gets its own descriptor id; the next message below uses 2 as the last
        // argument where this one uses 1.
        ObjectDescriptor hello = new ObjectDescriptor(new DescriptorId(0, bobId, 1), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        hello.description = "Hello";
        // The push travels to Alice over the open data channel, encoded with the push's
        // serializer.
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobId.toString(), bob.getTwincodeOutboundId().toString(), 21, 2, 22, hello));
        NotificationManager tray = accounts.twinme.getSystemService(NotificationManager.class);
        // More than one tray notification means the message has been posted in addition to the
        // new-contact notification that makeContacts led to.
        assertTrue(TwoAccounts.await(() -> shadowOf(tray).getAllNotifications().size() > 1));

        // The conversations tab lists Bob's conversation with his last message; its tap opens it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.conversations_fragment_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1));
        View row = list.getChildAt(0);
        // The single row shows both the contact's name and the text of his last message.
        assertTrue(shows(row, "Bob") && shows(row, "Hello"));
        // Bob's next message updates his row.
        ObjectDescriptor again = new ObjectDescriptor(new DescriptorId(0, bobId, 2), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        again.description = "Meeting at noon";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobId.toString(), bob.getTwincodeOutboundId().toString(), 22, 2, 22, again));
        // The same row, at index 0, updates in place to the newer message.
        assertTrue(TwoAccounts.await(() -> shows(list.getChildAt(0), "Meeting at noon")));
        // Clearing first makes the next started activity the one caused by the tap on the row.
        shadowOf(main).clearNextStartedActivities();
        Finger.tap(list.getChildAt(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bob.getId().toString(), open.getStringExtra("org.evroren.device.android.twinme.ContactId"));

        // Four groups that hold "Fri" in their names.
        String[] names = {"Friday", "Fries", "Frisbee", "Friends"};
        String friends = null;
        for (String name : names) {
            // createGroup gives back an intent whose GroupId extra is read.
            friends = CreateGroupActivityTest.createGroup(accounts, name).getStringExtra("org.evroren.device.android.twinme.GroupId");
        }

        // A new space is current: Bob's conversation and the groups, in the first space, are listed again once that one is.
        TwinmeContext context = accounts.twinme.twinmeContext;
        // The first space is kept so it can be made current again later.
        Space first = context.currentSpace;
        ServerConnection work = context.createSpaceEditor();
        work.name = "Work";
        // Creating the space makes it current; the conversations list then empties, since Bob's
        // conversation and the groups belong to the first space.
        context.createSpace(context.newRequestId(), work);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 0));
        context.setCurrentSpace(context.newRequestId(), first);
        // Back in the first space, the list holds five rows, Bob's conversation and the four
        // groups, with Bob's row first.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 5 && shows(list.getChildAt(0), "Bob")));

        // The toolbar's search lists Bob under Contacts by his name's start, his message under
        // Messages by a word of it, whose tap opens his conversation, and says when nothing is found;
        // "Fri" lists three groups under Groups, whose See all lists the fourth, and Friends's tap opens its conversation.
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.twinme_navigation_conversations_tool_bar)).getMenu().findItem(R.id.conversations_menu_search).getActionView();
        Finger.tap(main.findViewById(R.id.conversations_menu_search));
        // Passing false sets the text without submitting, so results follow the typed query.
        search.setQuery("zz", false);
        assertTrue(TwoAccounts.await(() -> main.findViewById(R.id.conversations_fragment_no_result_view).isShown() && list.getChildCount() == 0));
        // The no-result text is the format string filled with the query, for example the format
        // with zz put in.
        assertEquals(String.format(main.getString(R.string.conversations_view_no_result_found), "zz"), TwoAccounts.words(main, R.id.conversations_fragment_no_result_view));
        // Typed in another case, the names and messages found keep their own.
        search.setQuery("bo", false);
        // Three rows come back, with Bob's row at index 1; the lowercase query matches the
        // capitalised name.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 3 && shows(list.getChildAt(1), "Bob")));
        search.setQuery("NOON", false);
        // An uppercase query still finds the message, and the row shows the message with its own
        // lowercase text.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 3 && shows(list.getChildAt(1), "Meeting at noon")));
        search.setQuery("Bo", false);
        // Row 0 is the Contacts section header and Bob's row follows it at index 1.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 3 && shows(list.getChildAt(0), main.getString(R.string.contacts_view_title)) && shows(list.getChildAt(1), "Bob")));
        search.setQuery("noon", false);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 3 && shows(list.getChildAt(1), "Meeting at noon")));
        Finger.tap(list.getChildAt(1));
        // A tap on the message result opens Bob's conversation, with his contact id as the extra.
        assertEquals(bob.getId().toString(), shadowOf(main).getNextStartedActivity().getStringExtra("org.evroren.device.android.twinme.ContactId"));
        search.setQuery("Fri", false);
        // Fri gives five rows, with the Groups section header at index 0.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 5 && shows(list.getChildAt(0), main.getString(R.string.conversations_view_search_groups))));
        Finger.tap(list.getChildAt(0).findViewById(R.id.search_section_item_accessory_view));
        // The header's See all accessory adds a row, so the list grows from five to six rows.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 6));
        int at = 0;
        // For each name, rows 1 to 4 are searched for a row showing that exact text, and a name
        // not found fails the test. Since shows compares whole text, Fri does not match Friday.
        // After the loop, at is the index of the last name in the array, Friends; for example 3 if
        // Friends sits in row 3.
        for (String name : names) {
            at = 1;
            while (at < 5 && !shows(list.getChildAt(at), name)) {
                at++;
            }
            assertTrue(name, at < 5);
        }
        shadowOf(main).clearNextStartedActivities();
        // at still holds the row of Friends, so this tap must open that group with the id saved
        // earlier.
        Finger.tap(list.getChildAt(at));
        assertEquals(friends, shadowOf(main).getNextStartedActivity().getStringExtra("org.evroren.device.android.twinme.GroupId"));
        search.setQuery("", false);
        // An empty query brings back the full five-row list with Bob's row first.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 5 && shows(list.getChildAt(0), "Bob")));

        // A long press opens the conversation's shortcut menu: its switches, silent mode and
        // reactions, as laid out.
        Finger.press(list.getChildAt(0));
        ViewGroup drawer = main.findViewById(R.id.main_activity_drawer_layout);
        // The shortcut menu is added as the drawer layout's last child; the cast throws if another
        // view was added last.
        ConversationShortcutMenuView shortcuts = (ConversationShortcutMenuView) drawer.getChildAt(drawer.getChildCount() - 1);
        // openDone shows the opening animation has finished and the entries are ready to tap.
        assertTrue(TwoAccounts.await(() -> shortcuts.openDone));
        RecyclerView entries = shortcuts.findViewById(R.id.menu_conversation_shortcut_view_list_view);
        // Four entries: silent mode at 0, reactions at 1, and two more rows after them.
        assertEquals(4, entries.getChildCount());
        assertTrue(shows(entries.getChildAt(0), main.getString(R.string.conversation_notifications_view_silent_mode)));
        assertTrue(shows(entries.getChildAt(1), main.getString(R.string.conversation_notifications_view_reactions)));
        // Reactions switched off are kept on Bob's contact.
        Finger.tap(entries.getChildAt(1).findViewById(R.id.settings_activity_item_checkbox));
        // The reactions setting is stored as a boolean property on the contact, read with a
        // default of true, so an unset value counts as on.
        assertTrue(TwoAccounts.await(() -> !bob.getBooleanProperty("ConversationNotificationReaction", true)));
        // Silent mode switched on asks for how long: a day, kept on Bob's contact.
        Finger.tap(entries.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox));
        // Turning silent mode on replaces the shortcut menu with a duration chooser, also added as
        // the drawer's last child.
        MenuSelectValueView duration = (MenuSelectValueView) drawer.getChildAt(drawer.getChildCount() - 1);
        assertTrue(TwoAccounts.await(() -> duration.openAnimationDone && shortcuts.getParent() == null));
        // Row 1 of the chooser is the one-day choice.
        Finger.tap(duration.listView.getChildAt(1));
        assertTrue(TwoAccounts.await(() -> bob.getBooleanProperty("ConversationSilentMode", false)));
        // The expiration is stored in seconds. It must be within 60 seconds of now plus 86400:
        // with now at 1700000000 seconds, 1700086400 plus or minus 59 passes.
        assertTrue(Math.abs(bob.getLongProperty(0L, "ConversationSilentModeExpiration") - System.currentTimeMillis() / 1000L - 24 * 3600) < 60);
        // Pressed again while the day lasts, the menu shows silent mode on.
        assertTrue(TwoAccounts.await(() -> duration.getParent() == null));
        Finger.press(list.getChildAt(0));
        ConversationShortcutMenuView reopened = (ConversationShortcutMenuView) drawer.getChildAt(drawer.getChildCount() - 1);
        assertTrue(TwoAccounts.await(() -> reopened.openDone));
        View silent = ((RecyclerView) reopened.findViewById(R.id.menu_conversation_shortcut_view_list_view)).getChildAt(0).findViewById(R.id.settings_activity_item_checkbox);
        // The reopened menu's silent-mode switch is shown and checked, read from the stored
        // property.
        assertTrue(silent.isShown() && ((android.widget.CompoundButton) silent).isChecked());
    }

    @Test
    public void aConversationsLongPressMenuOpensItsGroupOrContactScreenAfterANewStart() throws Exception {
        // Alice's group Friends, and Bob's conversation with his message.
        Contact bob = accounts.makeContacts();
        // The group is made first, then Bob's message, so the list holds two conversations in an
        // order the loop below does not depend on.
        CreateGroupActivityTest.createGroup(accounts, "Friends");
        UUID bobId = bob.getPeerTwincodeOutbound().twincodeId;
        accounts.bobPeers.openDataChannel(bob.getTwincodeOutboundId(), bobId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        ObjectDescriptor hello = new ObjectDescriptor(new DescriptorId(0, bobId, 1), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        hello.description = "Hello";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobId.toString(), bob.getTwincodeOutboundId().toString(), 21, 2, 22, hello));
        NotificationManager tray = accounts.twinme.getSystemService(NotificationManager.class);
        assertTrue(TwoAccounts.await(() -> shadowOf(tray).getAllNotifications().size() > 1));

        // After a new start, the main screen lists Friends and Bob.
        TwoAccounts.forgetLoaded(accounts.twinme);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().get();
        RecyclerView list = main.findViewById(R.id.conversations_fragment_list_view);
        // Two conversation rows: the group Friends and Bob.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 2));
        ViewGroup drawer = main.findViewById(R.id.main_activity_drawer_layout);

        // A long press on a row opens its menu: Info opens Friends's group screen, then Bob's contact
        // screen; Cancel, on Bob's row, closes the menu and opens nothing.
        for (int step = 0; step < 3; step++) {
            String name = step == 0 ? "Friends" : "Bob";
            // The row is chosen by which of the two shows the name, since the test does not fix
            // their order.
            Finger.press(list.getChildAt(shows(list.getChildAt(0), name) ? 0 : 1));
            ConversationShortcutMenuView menu = (ConversationShortcutMenuView) drawer.getChildAt(drawer.getChildCount() - 1);
            assertTrue(TwoAccounts.await(() -> menu.openDone));
            RecyclerView entries = menu.findViewById(R.id.menu_conversation_shortcut_view_list_view);
            // Entries 2 and 3 are Info and Cancel on both a group's and a contact's menu.
            assertTrue(shows(entries.getChildAt(2), main.getString(R.string.conversation_view_menu_item_view_info_title)));
            assertTrue(shows(entries.getChildAt(3), main.getString(R.string.application_cancel)));
            shadowOf(main).clearNextStartedActivities();
            // Step 2 taps Cancel at index 3; the other steps tap Info at index 2.
            Finger.tap(entries.getChildAt(step == 2 ? 3 : 2));
            // The menu leaves the drawer whichever entry is tapped.
            assertTrue(TwoAccounts.await(() -> menu.getParent() == null));
            Intent open = shadowOf(main).getNextStartedActivity();
            if (step == 2) {
                // Cancel starts nothing, so the next started activity is null.
                assertEquals(null, open);
            } else if (step == 0) {
                // Info on the group starts the group screen; it is built and must show the group's
                // name.
                ShowGroupActivity group = Robolectric.buildActivity(ShowGroupActivity.class, open).setup().get();
                assertTrue(TwoAccounts.await(() -> shows(group.findViewById(R.id.show_group_activity_name_view), "Friends")));
            } else {
                ShowContactActivity contact = Robolectric.buildActivity(ShowContactActivity.class, open).setup().get();
                assertTrue(TwoAccounts.await(() -> shows(contact.findViewById(R.id.show_contact_activity_name_view), "Bob")));
            }
        }
    }

    @Test
    public void theNotificationsTabListsAndOpensBobsMessageAndInvitation() throws Exception {
        Contact bob = accounts.makeContacts();
        UUID bobId = bob.getPeerTwincodeOutbound().twincodeId;
        accounts.bobPeers.openDataChannel(bob.getTwincodeOutboundId(), bobId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        ObjectDescriptor hello = new ObjectDescriptor(new DescriptorId(0, bobId, 1), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        hello.description = "Hello Alice";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobId.toString(), bob.getTwincodeOutboundId().toString(), 21, 2, 22, hello));
        // One random UUID serves as the group twincode, the group id, the contact id and the
        // invitation id, so every id in the invitation is the same value.
        UUID group = UUID.randomUUID();
        GroupInvitationDescriptor invitation = new GroupInvitationDescriptor(new DescriptorId(0, bobId, 2), group, group, "Friends", null, System.currentTimeMillis(), System.currentTimeMillis(), 0);
        invitation.contactId = group;
        invitation.invitationId = group;
        // The invitation goes over the same data channel as the message, as an InviteGroupIQ.
        TwoAccounts.bobSend(channel, InviteGroupIQ.SERIALIZER, new InviteGroupIQ(bobId.toString(), bob.getTwincodeOutboundId().toString(), 22, 2, 22, invitation));
        // The engine's notification service is cast to its implementation to read its entries
        // list.
        NotificationServiceImpl held = (NotificationServiceImpl) accounts.engine.getNotificationService();
        // Two entries, one for the message and one for the invitation, must exist before any
        // screen starts.
        assertTrue(TwoAccounts.await(() -> held.entries.size() == 2));

        // Started through the splash screen, the notifications tab lists the invitation, then the message.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().get();
        Finger.tap(main.findViewById(R.id.navigation_notifications));
        RecyclerView[] list = new RecyclerView[1];
        // The array holds the list view the lambda finds, since the notifications fragment creates
        // it only after the tap.
        assertTrue(TwoAccounts.await(() -> (list[0] = main.findViewById(R.id.notifications_fragment_list_view)) != null && list[0].getChildCount() == 2));
        // Row 0, the newest entry, is the invitation naming the group; row 1 is the message.
        assertTrue(shows(list[0].getChildAt(0), "Bob") && shows(list[0].getChildAt(0), "Friends"));
        assertTrue(shows(list[0].getChildAt(1), "Bob") && shows(list[0].getChildAt(1), "Hello Alice"));

        // A tap on the message opens Bob's conversation, on the invitation the invitation.
        shadowOf(main).clearNextStartedActivities();
        Finger.tap(list[0].getChildAt(1));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bob.getId().toString(), open.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        // Seen, the message's row is drawn again without its mark before the next tap.
        assertTrue(TwoAccounts.await(() -> held.entries.stream().filter(entry -> entry.acknowledged).count() == 1
                && !list[0].getChildAt(1).findViewById(R.id.notifications_fragment_notification_item_acknowledged_view).isShown()));
        Finger.tap(list[0].getChildAt(0));
        Intent accept = shadowOf(main).getNextStartedActivity();
        assertEquals(AcceptGroupInvitationActivity.class.getName(), accept.getComponent().getClassName());
        // The invitation screen gets the invitation descriptor's id as a string extra.
        assertEquals(invitation.id.toString(), accept.getStringExtra("org.evroren.device.android.twinme.InvitationId"));

        // Reset, once confirmed, empties the list.
        Finger.tap(((Toolbar) main.findViewById(R.id.twinme_navigation_tool_bar)).getMenu().findItem(R.id.reset_notification_action).getActionView());
        ViewGroup drawer = main.findViewById(R.id.main_activity_drawer_layout);
        assertTrue(TwoAccounts.await(() -> drawer.getChildAt(drawer.getChildCount() - 1) instanceof ConfirmView));
        Finger.tap(((ConfirmView) drawer.getChildAt(drawer.getChildCount() - 1)).confirmView);
        // Confirming removes every row and every entry from the notification service.
        assertTrue(TwoAccounts.await(() -> list[0].getChildCount() == 0 && held.entries.isEmpty()));
    }

    @Test
    public void theContactsTabFollowsBobsInvitationRenameAndDeletion() throws Exception {
        // Alice has a profile and Bob is signed in, but the two are not yet paired, so the
        // contacts tab starts empty.
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup();
        MainActivity main = screen.get();
        // Alice's main screen, started from the splash screen, on its contacts tab.
        assertTrue(TwoAccounts.await(() -> main.profile != null));
        Finger.tap(main.findViewById(R.id.navigation_contacts));
        assertTrue(TwoAccounts.await(() -> main.getSupportFragmentManager().findFragmentByTag("CONTACTS") instanceof ContactsFragment));
        // The contacts fragment's root view is the list itself; the same list object is checked
        // across the restarts below.
        RecyclerView list = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("CONTACTS").getView();

        // From the side menu's Add contact, invite: the add-contact screen's code button opens the
        // codes, where Alice makes one; Bob reads it and invites her twincode.
        View window = main.getWindow().getDecorView();
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 8; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 8 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            // The same nine-event edge swipe as in the tab test opens the side menu.
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50L * i, action, 2 + window.getWidth() * Math.min(i, 7) / 7, window.getHeight() / 2, 0));
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        RecyclerView sideMenu = main.findViewById(R.id.main_activity_side_menu_list_view);
        assertTrue(TwoAccounts.await(() -> main.menuOpened && sideMenu.getChildCount() > 3 && sideMenu.getChildAt(0).getHeight() > 0));
        assertTrue(shows(sideMenu.getChildAt(1), main.getString(R.string.main_view_add_contact)));
        // Row 1 is Add contact; its tap closes the drawer and then opens the scan menu.
        Finger.tap(sideMenu.getChildAt(1));
        // The window draws its frames as the drawer slides shut.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Drawing frames while advancing the clock lets the drawer finish closing, after which the
        // scan menu is the root view's last child.
        for (int i = 0; i < 30; i++) {
            window.draw(canvas);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        ScanMenuView scan = (ScanMenuView) main.rootView.getChildAt(main.rootView.getChildCount() - 1);
        Finger.tap(scan.actionView.getChildAt(1));
        // The main screen is paused and stopped as it would be when another activity covers it.
        screen.pause().stop();
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The add-contact screen must have loaded its contact before its code button is used.
        assertTrue(TwoAccounts.await(() -> add.contact != null));
        Finger.tap(add.findViewById(R.id.add_contact_activity_invitation_code_view));
        InvitationCodeActivity codes = Robolectric.buildActivity(InvitationCodeActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        RecyclerView codeList = codes.findViewById(R.id.invitation_code_activity_list_view);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The last row of the codes list makes a new invitation code.
        Finger.tap(codeList.getChildAt(codeList.getChildCount() - 1));
        // Exactly one invitation must exist after the tap; its label is what Bob reads next.
        assertTrue(TwoAccounts.await(() -> codes.mInvitations.size() == 1));
        // The code's label goes with the invitation::get action, and the string given back is used
        // as the twincode to invite.
        String twincodeId = accounts.bobRequest(codes.mInvitations.get(0).label, null, "invitation::get");
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        Map<String, String> invite = new LinkedHashMap<>();
        // The request with a name map and no action gives back a string that is used as Bob's
        // twincodeOutboundId in the invitation.
        invite.put("twincodeOutboundId", accounts.bobRequest(null, bob, null));
        accounts.bobRequest(twincodeId, invite, "pair::invite");
        // Within 30 seconds, the next action recorded in invoked must be pair::bind, the answer to
        // the pair::invite request.
        assertEquals("pair::bind", accounts.invoked.poll(30, TimeUnit.SECONDS).action);

        // Back on the main screen, the tab reads Bob; his row opens his screen, whose edit renames him Bobby.
        screen.restart().resume();
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1 && shows(list.getChildAt(0), "Bob")));
        // editFromRow stops the main screen, opens Bob's screen and then his edit screen, and
        // leaves the contact screen in contactScreen.
        EditContactActivity edit = editFromRow(screen, list);
        ((android.widget.EditText) edit.findViewById(R.id.edit_contact_activity_name_view)).setText("Bobby");
        Finger.tap(edit.findViewById(R.id.edit_contact_activity_save_view));
        // The edit screen finishes itself once the save is done.
        assertTrue(TwoAccounts.await(edit::isFinishing));
        screen.restart().resume();
        // On resume, the row reads the new name, Bobby.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1 && shows(list.getChildAt(0), "Bobby")));

        // Removed and confirmed on the edit screen: Bob's screen, back under it, closes too; back on
        // the main screen, the tab lists no contact.
        EditContactActivity remove = editFromRow(screen, list);
        Finger.tap(remove.findViewById(R.id.edit_contact_activity_remove_view));
        ViewGroup layout = remove.findViewById(R.id.edit_contact_activity_layout);
        // The confirm view is the last child added to the edit screen's layout.
        Finger.tap(((DeleteConfirmView) layout.getChildAt(layout.getChildCount() - 1)).confirmView);
        assertTrue(TwoAccounts.await(remove::isFinishing));
        // The contact screen left in contactScreen is brought back; with the contact deleted, it
        // finishes itself.
        contactScreen.restart().resume();
        assertTrue(TwoAccounts.await(contactScreen.get()::isFinishing));
        screen.restart().resume();
        // The contacts list ends empty.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bobWithoutAPictureShowsTheDefaultAvatarInHisRow() throws Exception {
        accounts.makeContacts();
        // startMain goes through the splash screen, so the main screen loads the paired contact.
        MainActivity main = startMain();
        Finger.tap(main.findViewById(R.id.navigation_contacts));
        assertTrue(TwoAccounts.await(() -> main.getSupportFragmentManager().findFragmentByTag("CONTACTS") instanceof ContactsFragment));
        RecyclerView contacts = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("CONTACTS").getView();
        assertTrue(TwoAccounts.await(() -> contacts.getChildCount() == 1 && shows(contacts.getChildAt(0), "Bob")));
        Bitmap avatar = accounts.twinme.getDefaultAvatar();
        // The default avatar's centre pixel is the colour the row's avatar must show when Bob has
        // no picture.
        int grey = avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
        // The row's avatar is drawn on screen and its centre pixel compared, with waiting, since
        // avatars may load after the row.
        assertTrue(TwoAccounts.await(() -> shownColour(contacts.getChildAt(0).findViewById(R.id.contacts_fragment_contact_item_avatar_view)) == grey));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bobsNewNameAndPictureReachHisRowHisScreenTheTrayAndTheNotificationsTab() throws Exception {
        Contact bob = accounts.makeContacts();
        // Bob renames himself Bobby and asks the twincode that he knows her by to refresh: the tray says so.
        Map<String, String> bobby = new LinkedHashMap<>();
        bobby.put("name", "Bobby");
        // The first request updates the attributes of Bob's own twincode; the second,
        // pair::refresh with an empty map on the contact's twincode, tells the pairing to take the
        // change.
        accounts.bobRequest(accounts.bobTwincodeId, bobby, null);
        accounts.bobRequest(bob.getTwincodeOutboundId().toString(), java.util.Collections.emptyMap(), "pair::refresh");
        ShadowNotificationManager tray = shadowOf(accounts.twinme.getSystemService(NotificationManager.class));
        // words[0] is the avatar-updated text and words[1] the name-updated text. Their order
        // matches the notifications tab rows checked below, newest first.
        String[] words = {accounts.twinme.getString(R.string.notification_center_updated_contact_avatar), accounts.twinme.getString(R.string.notification_center_updated_contact_name)};
        // posted gives every tray notification whose text equals the given string, so its size
        // counts notifications of one kind.
        java.util.function.Function<String, java.util.List<Notification>> posted = text -> tray.getAllNotifications().stream()
                .filter(n -> text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).collect(java.util.stream.Collectors.toList());
        assertTrue(TwoAccounts.await(() -> posted.apply(words[1]).size() == 1));
        // The name notification's title is the new name.
        assertEquals("Bobby", posted.apply(words[1]).get(0).extras.getString(Notification.EXTRA_TITLE));

        // A refresh with nothing changed posts nothing; his new picture, put on the server and refreshed, is posted once.
        accounts.bobRequest(bob.getTwincodeOutboundId().toString(), java.util.Collections.emptyMap(), "pair::refresh");
        // The picture is uploaded first and its id stored as the avatar attribute, then the
        // twincode is updated and refreshed.
        bobby.put("avatarId", bobPutsPicture(accounts, Color.BLUE).toString());
        accounts.bobRequest(accounts.bobTwincodeId, bobby, null);
        accounts.bobRequest(bob.getTwincodeOutboundId().toString(), java.util.Collections.emptyMap(), "pair::refresh");
        assertTrue(TwoAccounts.await(() -> posted.apply(words[0]).size() == 1));
        assertEquals("Bobby", posted.apply(words[0]).get(0).extras.getString(Notification.EXTRA_TITLE));
        // Still one name notification after two more refreshes.
        assertEquals(1, posted.apply(words[1]).size());

        // The notifications tab lists Bobby's changes.
        MainActivity main = startMain();
        Finger.tap(main.findViewById(R.id.navigation_notifications));
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(TwoAccounts.await(() -> (list[0] = main.findViewById(R.id.notifications_fragment_list_view)) != null && list[0].getChildCount() == 2));
        // Row i must show both the new name and words[i]: row 0 tells of the picture and row 1 of
        // the name.
        for (int i = 0; i < 2; i++) {
            assertTrue(shows(list[0].getChildAt(i), "Bobby") && shows(list[0].getChildAt(i), words[i]));
        }
        // Bob says Hello: his conversation, opened from the conversations tab, and his row there read his next name, Robert;
        // after a new start, the contacts tab and his screen read Robert.
        UUID bobId = bob.getPeerTwincodeOutbound().twincodeId;
        accounts.bobPeers.openDataChannel(bob.getTwincodeOutboundId(), bobId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        ObjectDescriptor hello = new ObjectDescriptor(new DescriptorId(0, bobId, 1), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        hello.description = "Hello";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobId.toString(), bob.getTwincodeOutboundId().toString(), 21, 2, 22, hello));
        Finger.tap(main.findViewById(R.id.navigation_chat));
        RecyclerView chats = main.findViewById(R.id.conversations_fragment_list_view);
        // The conversations tab lists Bob's conversation under his current name, Bobby.
        assertTrue(TwoAccounts.await(() -> chats.getChildCount() == 1 && shows(chats.getChildAt(0), "Bobby")));
        Finger.tap(chats.getChildAt(0));
        // The conversation screen is built from the intent the row's tap started.
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(() -> shows(conversation.findViewById(R.id.conversation_activity_tool_bar), "Bobby")));
        bobby.put("name", "Robert");
        accounts.bobRequest(accounts.bobTwincodeId, bobby, null);
        accounts.bobRequest(bob.getTwincodeOutboundId().toString(), java.util.Collections.emptyMap(), "pair::refresh");
        // Renamed Robert and refreshed while the conversation is open, the toolbar changes without
        // a restart.
        assertTrue(TwoAccounts.await(() -> shows(conversation.findViewById(R.id.conversation_activity_tool_bar), "Robert")));
        conversation.finish();
        // After the conversation finishes, the row on the still running main screen reads Robert.
        assertTrue(TwoAccounts.await(() -> shows(chats.getChildAt(0), "Robert")));
        // A new start then checks the contacts row, the contact screen and the blue picture.
        rowAndScreenShow("Robert", shown -> shown == Color.BLUE, Color.BLUE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bobsPictureFromBeforeThePairingShowsAndGoesOnceHeRemovesIt() throws Exception {
        // Bob, with a blue picture, accepts her invitation: his row and his screen show it.
        accounts.aliceTwincodeId = accounts.startWithProfile("Alice");
        accounts.signInBob();
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        bob.put("avatarId", bobPutsPicture(accounts, Color.BLUE).toString());
        // bobAccepts pairs with Bob's attributes, his blue picture included, and gives back
        // Alice's contact for him.
        Contact contact = accounts.bobAccepts(bob);
        rowAndScreenShow("Bob", shown -> shown == Color.BLUE, Color.BLUE);

        // He removes his picture and refreshes: the tray tells of it, his screen shows the default avatar, his row no picture.
        bob.remove("avatarId");
        accounts.bobRequest(accounts.bobTwincodeId, bob, null);
        accounts.bobRequest(contact.getTwincodeOutboundId().toString(), java.util.Collections.emptyMap(), "pair::refresh");
        String removed = accounts.twinme.getString(R.string.notification_center_updated_contact_avatar);
        // Any tray notification with the avatar-updated text will do here; the count is not
        // checked.
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .anyMatch(n -> removed.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))));
        Bitmap none = accounts.twinme.getDefaultAvatar();
        // His screen must show the default avatar's centre colour and his row anything but blue.
        rowAndScreenShow("Bob", shown -> shown != Color.BLUE, none.getPixel(none.getWidth() / 2, none.getHeight() / 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bobsOpenScreenTakesHisNewPicture() throws Exception {
        // Bob, with a red picture, accepts her invitation; his screen stays open.
        accounts.aliceTwincodeId = accounts.startWithProfile("Alice");
        accounts.signInBob();
        Map<String, String> bob = new LinkedHashMap<>();
        bob.put("name", "Bob");
        bob.put("avatarId", bobPutsPicture(accounts, Color.RED).toString());
        // refreshed is the contact's twincode id, used for every pair::refresh in this test.
        String refreshed = accounts.bobAccepts(bob).getTwincodeOutboundId().toString();
        // rowAndScreenShow gives back the contact screen, which stays open for the checks below.
        ShowContactActivity screen = rowAndScreenShow("Bob", shown -> shown == Color.RED, Color.RED);

        // A refresh with his new name alone leaves his picture; one with his blue picture shows it there.
        bob.put("name", "Bobby");
        accounts.bobRequest(accounts.bobTwincodeId, bob, null);
        accounts.bobRequest(refreshed, java.util.Collections.emptyMap(), "pair::refresh");
        assertTrue(TwoAccounts.await(() -> "Bobby".equals(TwoAccounts.words(screen, R.id.show_contact_activity_name_view))));
        // Read once the name has changed, not waited on: a name-only refresh must leave the red
        // picture in place.
        assertEquals(Color.RED, shownColour(screen.findViewById(R.id.show_contact_activity_avatar_view)));
        bob.put("avatarId", bobPutsPicture(accounts, Color.BLUE).toString());
        accounts.bobRequest(accounts.bobTwincodeId, bob, null);
        accounts.bobRequest(refreshed, java.util.Collections.emptyMap(), "pair::refresh");
        // After the refresh with the blue picture, the open screen redraws with it.
        assertTrue(TwoAccounts.await(() -> shownColour(screen.findViewById(R.id.show_contact_activity_avatar_view)) == Color.BLUE));
    }

    /**
     * After a new start, the contacts tab lists the contact by name; his screen, opened by a tap on his row,
     * shows his name and the colour in his avatar, and then his row's avatar a colour that the test accepts; gives his screen.
     */
    private ShowContactActivity rowAndScreenShow(String name, java.util.function.IntPredicate row, int colour) {
        // forgetLoaded comes before the new start, as in the other tests that go through a fresh
        // splash start.
        TwoAccounts.forgetLoaded(accounts.twinme);
        MainActivity main = startMain();
        Finger.tap(main.findViewById(R.id.navigation_contacts));
        assertTrue(TwoAccounts.await(() -> main.getSupportFragmentManager().findFragmentByTag("CONTACTS") instanceof ContactsFragment));
        RecyclerView contacts = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("CONTACTS").getView();
        assertTrue(TwoAccounts.await(() -> contacts.getChildCount() == 1 && shows(contacts.getChildAt(0), name)));
        // Clearing first makes the next started activity the contact screen opened by this tap.
        shadowOf(main).clearNextStartedActivities();
        Finger.tap(contacts.getChildAt(0));
        ShowContactActivity screen = Robolectric.buildActivity(ShowContactActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The screen must have loaded its contact before its name and avatar are read.
        assertTrue(TwoAccounts.await(() -> screen.mContact != null));
        assertEquals(name, TwoAccounts.words(screen, R.id.show_contact_activity_name_view));
        // The screen's avatar centre must equal the exact colour given.
        assertTrue(TwoAccounts.await(() -> shownColour(screen.findViewById(R.id.show_contact_activity_avatar_view)) == colour));
        // The row is checked against a predicate, not a colour, so a caller can ask for anything
        // but blue where the row shows no picture.
        assertTrue(TwoAccounts.await(() -> row.test(shownColour(contacts.getChildAt(0).findViewById(R.id.contacts_fragment_contact_item_avatar_view)))));
        return screen;
    }

    /** Bob puts a picture of the colour on the server under a new id, as his application does (its thumbnail); gives the id. */
    public static UUID bobPutsPicture(TwoAccounts accounts, int colour) throws Exception {
        // A 64 by 64 bitmap filled with one colour, so any pixel near the middle of the drawn
        // avatar has that colour.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and the colour survives exactly.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        // Each call makes a new random id, so each upload is a distinct picture.
        UUID pictureId = UUID.randomUUID();
        java.io.ByteArrayOutputStream packet = new java.io.ByteArrayOutputStream();
        // The upload event carries request id 1, the new picture id, and all the bytes, from
        // offset 0 for bytes.length. It is encoded into the packet stream through ProtocolHelper.
        ImageServiceImpl.PUT_IMAGE.encode(null, new ProtocolHelper(packet), new ImageUploadEvent(ImageServiceImpl.PUT_IMAGE, 1L, pictureId, 1, bytes, 0, bytes.length, System.currentTimeMillis()));
        // bobSends sends it as Bob with the rule's peer; the reply's type is not checked here.
        bobSends(accounts.peer, packet);
        return pictureId;
    }

    /** Bob asks the server for the picture's thumbnail, as his application does: it answers with the image (else an error). */
    public static boolean serverGivesPicture(c.a.a.m peer, UUID pictureId) throws Exception {
        java.io.ByteArrayOutputStream packet = new java.io.ByteArrayOutputStream();
        // The request uses request id 2 and the picture's id, encoded the same way as the upload.
        ImageServiceImpl.GET_IMAGE.encode(null, new ProtocolHelper(packet), new unnamed.PeerTwincodeEvent(ImageServiceImpl.GET_IMAGE, 2L, pictureId, 1));
        // The result is true only when the reply's type is RESULT.
        return bobSends(peer, packet).getType() == c.a.a.q.d.Type.RESULT;
    }

    private static c.a.a.q.d bobSends(c.a.a.m peer, java.io.ByteArrayOutputStream packet) throws Exception {
        // The encoded bytes are Base64 text, so they can sit inside the XML element below.
        String payload = java.util.Base64.getEncoder().encodeToString(packet.toByteArray());
        c.a.a.q.d put = new c.a.a.q.d() {
            @Override
            public String getChildElementXML() {
                // The child element wraps the Base64 payload in a packet element with its own
                // namespace.
                return "<packet xmlns=\"urn:evroren:packet\">" + payload + "</packet>";
            }
        };
        // The type is set to SET before sending, whatever the packet holds.
        put.setType(c.a.a.q.d.Type.SET);
        // What peer.d gives back is returned as the reply; callers read its type.
        return peer.d(put);
    }

    /** The colour that the screen, drawn as laid out, shows at the centre of the view. */
    public static int shownColour(View view) {
        View root = view.getRootView();
        // The bitmap has the root view's size, so it can hold the whole drawn hierarchy.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the root draws every visible view in place, so overlapping views and loaded
        // images count as a person would see them.
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The root is drawn from its own top-left, so the view's window location indexes the
        // bitmap. A view at 100, 200 sized 80 by 80 is read at 140, 240.
        return screen.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    /** The main screen, started through the splash screen. */
    private MainActivity startMain() {
        // The splash screen decides the next start and records it on the application's shadow.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        // The started intent is consumed here, so a later peek waits for a new start.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().get();
    }

    /** The contact's screen that editFromRow opened last. */
    private ActivityController<ShowContactActivity> contactScreen;

    /** The contact's row, tapped, opens the contact's screen; its edit view opens the edit screen, shown once it holds the contact. */
    private EditContactActivity editFromRow(ActivityController<MainActivity> screen, RecyclerView list) {
        // Clearing first makes the next started activity the contact screen opened by this tap.
        shadowOf(screen.get()).clearNextStartedActivities();
        // Row 0 is tapped, so the list must hold the wanted contact first.
        Finger.tap(list.getChildAt(0));
        // The main screen is paused and stopped as when the contact screen covers it; callers
        // restart and resume it later.
        screen.pause().stop();
        // The controller is kept in contactScreen so a test can bring that screen back later.
        contactScreen = Robolectric.buildActivity(ShowContactActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
        ShowContactActivity contact = contactScreen.get();
        // The contact must be loaded before its edit view is tapped.
        assertTrue(TwoAccounts.await(() -> contact.mContact != null));
        Finger.tap(contact.findViewById(R.id.show_contact_activity_edit_clickable_view));
        // The contact screen is stopped in turn, as when the edit screen covers it.
        contactScreen.pause().stop();
        EditContactActivity edit = Robolectric.buildActivity(EditContactActivity.class, shadowOf(contact).getNextStartedActivity()).setup().get();
        // The edit screen is returned only once it holds the contact, so callers can edit or
        // remove at once.
        assertTrue(TwoAccounts.await(() -> edit.contact != null));
        return edit;
    }

    @Test
    public void theNotificationsTabFollowsANewMessageAndShowsItSeen() throws Exception {
        Contact bob = accounts.makeContacts();
        UUID bobId = bob.getPeerTwincodeOutbound().twincodeId;
        accounts.bobPeers.openDataChannel(bob.getTwincodeOutboundId(), bobId, accounts::bobChannel);
        DataChannel channel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> channel.state() == DataChannel.State.OPEN));
        ObjectDescriptor hello = new ObjectDescriptor(new DescriptorId(0, bobId, 1), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        hello.description = "Hello Alice";
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobId.toString(), bob.getTwincodeOutboundId().toString(), 21, 2, 22, hello));
        // One entry in the notification service, for the first message, before the screen starts.
        assertTrue(TwoAccounts.await(() -> ((NotificationServiceImpl) accounts.engine.getNotificationService()).entries.size() == 1));
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup();
        MainActivity main = screen.get();
        Finger.tap(main.findViewById(R.id.navigation_notifications));
        RecyclerView[] list = new RecyclerView[1];
        // The tab starts with the one message row.
        assertTrue(TwoAccounts.await(() -> (list[0] = main.findViewById(R.id.notifications_fragment_list_view)) != null && list[0].getChildCount() == 1));

        // With the tab shown, Bob's next message is listed at the top, new.
        ObjectDescriptor more = new ObjectDescriptor(new DescriptorId(0, bobId, 2), 0L, bobId, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        more.description = "One more thing";
        // A new descriptor id and a different value in the push's third argument make it a
        // separate message.
        TwoAccounts.bobSend(channel, PushObjectIQ.SERIALIZER, new PushObjectIQ(bobId.toString(), bob.getTwincodeOutboundId().toString(), 23, 2, 22, more));
        // The newer message is inserted at the top, above the older one, while the tab is showing.
        assertTrue(TwoAccounts.await(() -> list[0].getChildCount() == 2 && shows(list[0].getChildAt(0), "One more thing")));
        assertTrue(shows(list[0].getChildAt(1), "Hello Alice"));
        // The new row shows its acknowledged view, the mark of an entry not yet seen.
        assertTrue(list[0].getChildAt(0).findViewById(R.id.notifications_fragment_notification_item_acknowledged_view).isShown());

        // Its tap opens Bob's conversation; back on the main screen, its row shows as seen.
        shadowOf(main).clearNextStartedActivities();
        Finger.tap(list[0].getChildAt(0));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bob.getId().toString(), open.getStringExtra("org.evroren.device.android.twinme.ContactId"));
        // Pausing, stopping, restarting and resuming play out leaving for the conversation and
        // coming back.
        screen.pause().stop().restart().resume();
        // The opened message's row, still at the top, no longer shows its mark.
        assertTrue(TwoAccounts.await(() -> !list[0].getChildAt(0).findViewById(R.id.notifications_fragment_notification_item_acknowledged_view).isShown()
                && shows(list[0].getChildAt(0), "One more thing")));
        // The older message was not opened, so its row still shows the mark.
        assertTrue(list[0].getChildAt(1).findViewById(R.id.notifications_fragment_notification_item_acknowledged_view).isShown());
    }

    @Test
    public void theNotificationsTabListsANewGroupMessageThatOpensTheGroupAndEnablesReset() throws Exception {
        // Alice's group Friends, which Bob joins with a twincode of his own for the group.
        Contact bob = accounts.makeContacts();
        // createGroup gives back the intent for the new group's screen, built on the next line.
        Intent friends = CreateGroupActivityTest.createGroup(accounts, "Friends");
        // Index 0 picks the first contact in the picker, Bob, as the invitee.
        CreateGroupActivityTest.inviteFromPicker(Robolectric.buildActivity(ShowGroupActivity.class, friends).setup().get(), 0);
        // bobAcceptsNextSession gives back the data channel on Bob's side of the invitation's
        // session.
        DataChannel channel = accounts.bobAcceptsNextSession();
        // The invitation arrives as a ConfigurationPacket whose payload is the group invitation
        // descriptor.
        GroupInvitationDescriptor invite = ((ConfigurationPacket) accounts.bobNextBinary(ConfigurationPacket.SERIALIZER)).payload;
        Map<String, String> name = new LinkedHashMap<>();
        name.put("name", "Bob in Friends");
        // A new twincode named for the group is made for Bob and set as the invitation's reply-to
        // id; member keeps that id as his identity in the group.
        UUID member = invite.replyToId = UUID.fromString(accounts.bobRequest(null, name, null));
        // The join goes back with the invitation, now naming Bob's member twincode.
        TwoAccounts.bobSend(channel, JoinGroupIQ.PROVIDER, new JoinGroupIQ(bob.getPeerTwincodeOutbound().twincodeId.toString(), bob.getTwincodeOutboundId().toString(), 2, 2, 22, invite));
        // The next packet Bob receives must be the answer to the join, with the action
        // on-join-group.
        assertEquals("on-join-group", ((OnJoinGroupIQ) OnJoinGroupIQ.SERIALIZER.wrap(null, accounts.bobNextPacket())).action);

        // The notifications tab, from the splash screen, lists nothing and can't reset.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(accounts.twinme).getNextStartedActivity()).setup().get();
        Finger.tap(main.findViewById(R.id.navigation_notifications));
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(TwoAccounts.await(() -> (list[0] = main.findViewById(R.id.notifications_fragment_list_view)) != null && list[0].isShown()));
        android.view.MenuItem reset = ((Toolbar) main.findViewById(R.id.twinme_navigation_tool_bar)).getMenu().findItem(R.id.reset_notification_action);
        // Before any group message, the list is empty and the Reset item is disabled.
        assertTrue(list[0].getChildCount() == 0 && !reset.isEnabled());

        // Bob's message in the group is listed at the top, and Reset is enabled.
        UUID group = invite.groupTwincodeId;
        // Bob opens a channel to the group's twincode as member, not as the contact from the
        // pairing.
        accounts.bobPeers.openDataChannel(group, member, accounts::bobChannel);
        DataChannel groupChannel = accounts.bobChannels.poll(30, TimeUnit.SECONDS);
        assertTrue(TwoAccounts.await(() -> groupChannel.state() == DataChannel.State.OPEN));
        ObjectDescriptor hello = new ObjectDescriptor(new DescriptorId(0, member, 1), 0L, member, null, System.currentTimeMillis(), 0, 0, 0, 0, 0, 0, 0);
        hello.description = "Hello from Bob";
        // The push goes from the member id to the group's twincode.
        TwoAccounts.bobSend(groupChannel, PushObjectIQ.SERIALIZER, new PushObjectIQ(member.toString(), group.toString(), 7, 2, 22, hello));
        assertTrue(TwoAccounts.await(() -> list[0].getChildCount() == 1 && shows(list[0].getChildAt(0), "Friends") && shows(list[0].getChildAt(0), "Hello from Bob")));
        // With an entry in the list, Reset becomes enabled.
        assertTrue(reset.isEnabled());

        // A tap on it, and a tap on the message's tray notification, open the group's conversation with his message.
        Finger.tap(list[0].getChildAt(0));
        // The tray notification for the group message is found by its text; get throws if none is
        // posted.
        android.app.Notification tray = shadowOf(accounts.twinme.getSystemService(android.app.NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> "Hello from Bob".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))).findFirst().get();
        // The row's tap records its start on the application's shadow, and the tray notification
        // holds its own intent; both must open the group's conversation.
        for (Intent open : new Intent[]{shadowOf(accounts.twinme).getNextStartedActivity(), shadowOf(tray.contentIntent).getSavedIntent()}) {
            org.evroren.twinme.ui.conversationActivity.ConversationActivity conversation = Robolectric.buildActivity(org.evroren.twinme.ui.conversationActivity.ConversationActivity.class, open).setup().get();
            // Each conversation shows exactly the one message and does not close itself; it is
            // finished before the next one is built.
            assertTrue(TwoAccounts.await(() -> conversation.items.size() == 1 && !conversation.isFinishing()));
            conversation.finish();
        }
    }
}
