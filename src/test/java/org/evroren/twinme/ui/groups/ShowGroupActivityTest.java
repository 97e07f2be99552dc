/*
 * Drives the group screen under Robolectric on a fixed 411 by 891 dp configuration. Each test
 * starts Alice's profile, creates a group named Friends and opens its screen through showNewGroup.
 * It then taps a row, builds the activity that the tap started from the recorded intent, and acts
 * on it. The outcome is checked on the group screen after feeding back a result, or by reading the
 * group again from the repository after TwoAccounts.forgetLoaded.
 */
package org.evroren.twinme.ui.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import org.evroren.twinme.ui.contacts.ConversationNotificationsActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.twinme.ui.EditIdentityActivity;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;

import mobi.skred.app.R;
import unnamed.BitMask;
import unnamed.ContactInfo;
import unnamed.Group;
import unnamed.GroupFactory;
import unnamed.DeleteConfirmView;

/**
 * The screens that the group's screen opens for its group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ShowGroupActivityTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own TwoAccounts rule,
     * whose twinme and core members the checks below read.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /**
     * Builds the group screen from the intent that CreateGroupActivityTest.createGroup returns,
     * and takes it through setup (create, start, resume, visible). The contact field is checked
     * through await rather than right after setup, because it may be set after setup returns.
     * Callers can then read show.contact directly.
     */
    private ShowGroupActivity showNewGroup() throws Exception {
        accounts.startWithProfile("Alice");
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, CreateGroupActivityTest.createGroup(accounts, "Friends")).setup().get();
        assertTrue(TwoAccounts.await(() -> show.contact != null));
        return show;
    }

    @Test
    public void theGroupsSettingsChangeWhatItsMembersMayDo() throws Exception {
        ShowGroupActivity show = showNewGroup();
        // The screen reads its actions, its members title and its rows, with their icons.
        assertEquals(show.getString(R.string.conversation_view_message), TwoAccounts.words(show, R.id.show_group_activity_chat_text_view));
        assertEquals(show.getString(R.string.conversation_view_video_call), TwoAccounts.words(show, R.id.show_group_activity_video_text_view));
        assertEquals(show.getString(R.string.conversation_view_audio_call), TwoAccounts.words(show, R.id.show_group_activity_audio_text_view));
        assertEquals(show.getString(R.string.room_members_activity_title), TwoAccounts.words(show, R.id.show_group_activity_members_title_view));
        assertEquals(show.getString(R.string.settings_group_activity_title), TwoAccounts.words(show, R.id.show_group_activity_permissions_text_view));
        assertEquals(show.getString(R.string.notifications_view_title), TwoAccounts.words(show, R.id.show_group_activity_notifications_text_view));
        assertEquals(show.getString(R.string.conversation_files_view_title), TwoAccounts.words(show, R.id.show_group_activity_files_text_view));
        TwoAccounts.showsImage(show, R.id.show_group_activity_permissions_image_view);
        TwoAccounts.showsImage(show, R.id.show_group_activity_files_image_view);
        // The back button's rounded view must have a foreground drawable, the only check here of
        // how it is drawn.
        assertTrue(show.findViewById(R.id.show_group_activity_back_rounded_view).getForeground() != null);
        assertEquals(show.getString(R.string.show_contact_view_cleanup), TwoAccounts.words(show, R.id.show_group_activity_clean_text_view));
        Finger.tap(show.findViewById(R.id.show_group_activity_permissions_text_view));
        // Tapping the permissions row starts the settings screen for a result; this call takes
        // that request so its intent can build SettingsGroupActivity and later be matched by
        // receiveResult.
        ShadowActivity.IntentForResult opened = shadowOf(show).getNextStartedActivityForResult();
        SettingsGroupActivity settings = Robolectric.buildActivity(SettingsGroupActivity.class, opened.intent).setup().get();
        // A new group's settings start with messaging allowed, so the box is checked until the tap
        // below.
        assertTrue(TwoAccounts.await(() -> settings.allowMessageView.isChecked()));

        // Members may no longer send messages; they still invite.
        Finger.tap(settings.allowMessageView);
        // Finishing first means the result code and intent the settings screen holds at that point
        // are what receiveResult hands to the group screen.
        settings.finish();
        shadowOf(show).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // memberPermissions is a long attribute read as a BitMask; -1L is the default passed for a
        // missing attribute.
        BitMask permissions = new BitMask(show.contact.getLongAttribute(-1L, "memberPermissions"));
        assertFalse(permissions.contains(BitMask.SEND_MESSAGE));
        assertTrue(permissions.contains(BitMask.ADD_MEMBER));

        // They are kept: the group read back after a new start has them.
        assertTrue(TwoAccounts.await(() -> {
            // forgetLoaded runs on each attempt, so every check reads the group again from the
            // repository; get(0) is the only group this test created.
            TwoAccounts.forgetLoaded(accounts.twinme);
            ContactInfo again = (ContactInfo) accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid).get(0);
            // Passes once the stored permissions no longer contain SEND_MESSAGE.
            return !new BitMask(again.getLongAttribute(-1L, "memberPermissions")).contains(BitMask.SEND_MESSAGE);
        }));

        // Opened again and left unchanged with Back: members still may not send messages.
        Finger.tap(show.findViewById(R.id.show_group_activity_permissions_text_view));
        // The second request for a result is taken the same way, since the first one was already
        // taken.
        ShadowActivity.IntentForResult reopened = shadowOf(show).getNextStartedActivityForResult();
        SettingsGroupActivity unchanged = Robolectric.buildActivity(SettingsGroupActivity.class, reopened.intent).setup().get();
        // The reopened settings screen must reflect the stored state, with messaging unchecked.
        assertTrue(TwoAccounts.await(() -> !unchanged.allowMessageView.isChecked()));
        // Back makes no change; whatever result it leaves is fed to the group screen just like the
        // first result.
        unchanged.onBackPressed();
        shadowOf(show).receiveResult(reopened.intent, shadowOf(unchanged).getResultCode(), shadowOf(unchanged).getResultIntent());
        // After that result, the group's permissions still lack SEND_MESSAGE.
        assertFalse(new BitMask(show.contact.getLongAttribute(-1L, "memberPermissions")).contains(BitMask.SEND_MESSAGE));
    }

    @Test
    public void ourGroupIsRemovedFromItsEditScreen() throws Exception {
        ShowGroupActivity show = showNewGroup();
        // A second group, Club, gets its own screen so the test can check that removing Friends
        // closes only Friends' screen.
        ShowGroupActivity club = Robolectric.buildActivity(ShowGroupActivity.class, CreateGroupActivityTest.createGroup(accounts, "Club")).setup().get();
        assertTrue(TwoAccounts.await(() -> club.contact != null));
        Finger.tap(show.findViewById(R.id.show_group_activity_edit_clickable_view));
        // The edit tap starts EditGroupActivity without a result; its recorded intent builds the
        // edit screen.
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(() -> edit.currentGroup != null));
        assertEquals(edit.getString(R.string.application_remove), edit.removeLabelView.getText().toString());

        // The panel closed by a tap beside it leaves the group; the remove view opens it again.
        Finger.tap(edit.findViewById(R.id.edit_group_activity_remove_view));
        ViewGroup layout = edit.findViewById(R.id.edit_group_activity_layout);
        // Each tap on remove adds the confirm panel as the last child of the edit layout, so it is
        // read from there.
        DeleteConfirmView cancelled = (DeleteConfirmView) layout.getChildAt(layout.getChildCount() - 1);
        // Above the panel, on its dimmed overlay.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            // A down event and then an up event at x 20, y 200 in the root view's coordinates make
            // a tap on the overlay rather than on the panel. The main looper is idled after each
            // event.
            cancelled.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, 200, 0));
            ShadowLooper.idleMainLooper();
        }
        // The panel cancelled this way is detached from its parent.
        assertTrue(TwoAccounts.await(() -> cancelled.getParent() == null));
        Finger.tap(edit.findViewById(R.id.edit_group_activity_remove_view));
        DeleteConfirmView panel = (DeleteConfirmView) layout.getChildAt(layout.getChildCount() - 1);
        // A second tap on remove adds a new panel instance, not the cancelled one attached again.
        assertTrue(panel != cancelled);
        // Its buttons read their words as the panel lays them out.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second of main-looper time the buttons have a width and a height, so the panel
        // has been laid out before their words are read.
        assertTrue(panel.confirmTextView.getWidth() > 0 && panel.cancelTextView.getHeight() > 0);
        assertEquals(edit.getString(R.string.application_confirm), panel.confirmTextView.getText().toString());
        assertEquals(edit.getString(R.string.application_cancel), panel.cancelTextView.getText().toString());

        // The removal is confirmed on its panel: the group is gone, its screens close, Club's stays.
        Finger.tap(panel.confirmView);
        // Confirming finishes the edit screen; the group's id must then be absent from the
        // context's objects map.
        assertTrue(TwoAccounts.await(edit::isFinishing));
        assertFalse(accounts.twinme.twinmeContext.objects.containsKey(show.contact.getId()));
        // The group's own screen finishes too once the deletion reaches it.
        assertTrue(TwoAccounts.await(show::isFinishing));
        ShadowLooper.idleMainLooper();
        // Idling the looper first lets pending work run, so Club's screen is seen still open after
        // it.
        assertFalse(club.isFinishing());
    }

    @Test
    public void ourGroupIsRenamedOnItsEditScreen() throws Exception {
        ShowGroupActivity show = showNewGroup();
        Finger.tap(show.findViewById(R.id.show_group_activity_edit_clickable_view));
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(() -> edit.currentGroup != null));
        // The name field lies above the save button, both laid out with a height.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View name = edit.findViewById(R.id.edit_group_activity_name_content_view);
        View save = edit.findViewById(R.id.edit_group_activity_save_view);
        // After 100 ms of looper time both views have a height, and the save button's top lies
        // below the name field's bottom, so they do not overlap.
        assertTrue(name.getHeight() > 0 && save.getHeight() > 0 && save.getTop() > name.getBottom());
        ((EditText) edit.findViewById(R.id.edit_group_activity_name_view)).setText("Close friends");
        Finger.tap(edit.findViewById(R.id.edit_group_activity_save_view));
        // Saving finishes the edit screen; the name is checked in the store rather than on the
        // screen.
        assertTrue(TwoAccounts.await(edit::isFinishing));

        // After a new start, the group reads back with its new name.
        assertTrue(TwoAccounts.await(() -> {
            TwoAccounts.forgetLoaded(accounts.twinme);
            // Each attempt forgets loaded objects and reads the first listed group, passing once
            // its name is the new one.
            return "Close friends".equals(((ContactInfo) accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid).get(0)).getName());
        }));
    }

    @Test
    public void ourNameInTheGroupIsChangedOnItsIdentityScreen() throws Exception {
        ShowGroupActivity show = showNewGroup();
        // Before any change, the group screen shows the profile name Alice as our identity in the
        // group.
        assertTrue(TwoAccounts.await(() -> "Alice".contentEquals(show.identityTextView.getText())));
        Finger.tap(show.findViewById(R.id.show_group_activity_identity_text_view));
        // The identity row starts EditIdentityActivity, whose name field must first hold Alice.
        EditIdentityActivity identity = Robolectric.buildActivity(EditIdentityActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        EditText name = identity.findViewById(R.id.edit_identity_activity_name_view);
        assertTrue(TwoAccounts.await(() -> "Alice".contentEquals(name.getText())));
        name.setText("Ali");
        Finger.tap(identity.findViewById(R.id.edit_identity_activity_save_view));
        assertTrue(TwoAccounts.await(identity::isFinishing));

        // After a new start, the group's screen shows her new name in it.
        TwoAccounts.forgetLoaded(accounts.twinme);
        // The intent that opened the first group screen builds a new one after forgetLoaded, so
        // its identity text comes from stored data.
        ShowGroupActivity again = Robolectric.buildActivity(ShowGroupActivity.class, show.getIntent()).setup().get();
        assertTrue(TwoAccounts.await(() -> again.contact != null && "Ali".contentEquals(again.identityTextView.getText())));
    }

    @Test
    public void theGroupsSilentModeIsKeptAfterANewStart() throws Exception {
        ShowGroupActivity show = showNewGroup();
        // The row lies under the card's end: a finger swipes the card up to it.
        View row = show.findViewById(R.id.show_group_activity_notifications_view);
        // 100 ms of looper time lets the screen lay out, so the row's window position and height
        // are real.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Scrolls by the amount the row's bottom passes the root view's height, or by 0 when it
        // already fits. For example, a row at y 850 with height 60 in a root 891 high scrolls by
        // 19 pixels.
        show.findViewById(R.id.show_group_activity_content_scroll_view).scrollBy(0, Math.max(0, at[1] + row.getHeight() - row.getRootView().getHeight()));
        Finger.tap(show.findViewById(R.id.show_group_activity_notifications_text_view));
        Intent open = shadowOf(show).getNextStartedActivity();
        // The controller is kept so the test can pause the notifications screen after leaving it.
        ActivityController<ConversationNotificationsActivity> controller = Robolectric.buildActivity(ConversationNotificationsActivity.class, open).setup();
        ConversationNotificationsActivity notifications = controller.get();
        RecyclerView list = notifications.findViewById(R.id.conversation_notifications_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() > 0 && notifications.group != null));

        // Silent mode on, for a day picked in its menu; the screen is left by its back arrow.
        CompoundButton silent = list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox);
        assertEquals(notifications.getString(R.string.conversation_notifications_view_silent_mode), silent.getText().toString());
        // The first row is the silent-mode checkbox, unchecked for a new group.
        assertFalse(silent.isChecked());
        Finger.tap(silent);
        ViewGroup layout = notifications.findViewById(R.id.conversation_notifications_activity_layout);
        // Tapping it adds a MenuSelectValueView as the last child of the layout; that view is read
        // once its opening animation is done.
        MenuSelectValueView menu = (MenuSelectValueView) layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(TwoAccounts.await(() -> menu.openAnimationDone));
        assertEquals(notifications.getString(R.string.menu_select_value_view_mute_day), ((android.widget.TextView) menu.listView.getChildAt(1)).getText().toString());
        // The menu list's second child is the one-day mute choice, and tapping it turns silent
        // mode on.
        Finger.tap(menu.listView.getChildAt(1));
        // Both the activity's silentMode flag and the first row's checkbox, found again in the
        // list, must show silent mode on.
        assertTrue(TwoAccounts.await(() -> notifications.silentMode && ((CompoundButton) list.getChildAt(0).findViewById(R.id.settings_activity_item_checkbox)).isChecked()));
        ViewGroup toolbar = notifications.findViewById(R.id.conversation_notifications_activity_tool_bar);
        // Every ImageButton child of the toolbar is tapped, and after that the screen must be
        // finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                Finger.tap(toolbar.getChildAt(i));
            }
        }
        assertTrue(notifications.isFinishing());
        // Pausing runs the activity's onPause after the screen has been left.
        controller.pause();

        // After a new start, the group reads back in silent mode for a day (its end in seconds).
        assertTrue(TwoAccounts.await(() -> {
            TwoAccounts.forgetLoaded(accounts.twinme);
            Group again = (Group) accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid).get(0);
            // The expiration is in seconds and must lie within 300 of now plus 24 * 3600, one day.
            // For example, with now at 1,000,000 seconds, it must fall between 1,086,100 and
            // 1,086,700.
            return again.getBooleanProperty("ConversationSilentMode", false) && Math.abs(again.getLongProperty(0L, "ConversationSilentModeExpiration") - System.currentTimeMillis() / 1000 - 24 * 3600) < 300;
        }));
    }

    @Test
    public void ourGroupsPictureIsChangedOnItsEditScreen() throws Exception {
        ShowGroupActivity show = showNewGroup();
        // The avatar id before any change is kept for comparison; if it is null, any non-null id
        // after the change counts as different.
        Object before = ((ContactInfo) accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid).get(0)).getAvatarId();
        Finger.tap(show.findViewById(R.id.show_group_activity_edit_clickable_view));
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        assertTrue(TwoAccounts.await(() -> edit.currentGroup != null));

        // A new picture from the camera row of the avatar menu, as the menu lays it out, then saved.
        Finger.tap(edit.findViewById(R.id.edit_group_activity_edit_avatar_clickable_view));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second of looper time the avatar menu is laid out, and
        // CreateGroupActivityTest.tapRow taps its row 0, the camera row.
        CreateGroupActivityTest.tapRow(edit.findViewById(R.id.menu_icon_view_list_view), 0);
        // The camera request is answered with RESULT_OK and a 32 by 32 RGB_565 bitmap in the data
        // extra, which sets the edit screen's avatar.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.RGB_565)));
        assertTrue(TwoAccounts.await(() -> edit.avatar != null));
        Finger.tap(edit.findViewById(R.id.edit_group_activity_save_view));
        assertTrue(TwoAccounts.await(edit::isFinishing));

        // After a new start, the group reads back with another picture.
        assertTrue(TwoAccounts.await(() -> {
            TwoAccounts.forgetLoaded(accounts.twinme);
            Object after = ((ContactInfo) accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid).get(0)).getAvatarId();
            // Passes once a fresh read shows a non-null avatar id that differs from the earlier
            // one.
            return after != null && !after.equals(before);
        }));
    }
}
