package org.evroren.twinme.ui.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;

import mobi.skred.app.R;
import unnamed.ContactInfo;
import unnamed.ErrorCode;
import unnamed.GroupFactory;
import unnamed.ConfigurationPacket;
import unnamed.GroupInvitationDescriptor;
import unnamed.ServerConnection;

/**
 * A group created on its screen with a name and an avatar: its twincode is on the server with the
 * name, the group is kept and read back after a new start, and the group's screen shows it. A
 * contact picked on the member screen that the group's screen opens is invited: the invite-group
 * packet reaches him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CreateGroupActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    /**
     * The group made on its screen with the name, the settings of the switches given turned off;
     * gives the Intent of the group's screen that follows.
     */
    public static Intent createGroup(TwoAccounts accounts, String name, int... settingsOff) {
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        if (settingsOff.length > 0) {
            Finger.tap(activity.findViewById(R.id.create_group_activity_permissions_view));
            ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
            SettingsGroupActivity settings = Robolectric.buildActivity(SettingsGroupActivity.class, opened.intent).setup().get();
            for (int id : settingsOff) {
                Finger.tap(settings.findViewById(id));
            }
            settings.finish();
            shadowOf(activity).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        }
        // The avatar: the camera row of the avatar menu, as the menu lays it out.
        Finger.tap(activity.findViewById(R.id.create_group_activity_no_avatar_view));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView menu = activity.findViewById(R.id.menu_icon_view_list_view);
        assertEquals(2, menu.getChildCount());
        assertTrue(menu.getChildAt(1).getTop() >= menu.getChildAt(0).getHeight() && menu.getChildAt(0).getHeight() > 0);
        tapRow(menu, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        assertNotNull(activity.avatarBitmap);
        ((EditText) activity.findViewById(R.id.create_group_activity_name_view)).setText(name);
        // The name field, focused as a finger's tap focuses it, is on the screen as the screen lays it out.
        activity.findViewById(R.id.create_group_activity_name_view).requestFocus();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.findViewById(R.id.create_group_activity_name_view).getGlobalVisibleRect(new Rect()));
        shadowOf(accounts.twinme).clearNextStartedActivities();
        // The screen reads its title, members and settings titles, settings row and save button.
        assertEquals(activity.getString(R.string.create_group_view_title), TwoAccounts.words(activity, R.id.create_group_activity_title_view));
        assertEquals(activity.getString(R.string.room_members_activity_title), TwoAccounts.words(activity, R.id.create_group_activity_members_title_view));
        assertEquals(activity.getString(R.string.application_settings), TwoAccounts.words(activity, R.id.create_group_activity_configuration_title_view));
        assertEquals(activity.getString(R.string.settings_group_activity_title), TwoAccounts.words(activity, R.id.create_group_activity_permissions_text_view));
        assertEquals(activity.getString(R.string.application_save), TwoAccounts.words(activity, R.id.create_group_activity_save_title_view));
        Finger.tap(activity.findViewById(R.id.create_group_activity_save_view));
        Intent[] shown = new Intent[1];
        TwoAccounts.await(() -> shown[0] != null || (shown[0] = shadowOf(accounts.twinme).getNextStartedActivity()) != null);
        assertEquals(ShowGroupActivity.class.getName(), shown[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return shown[0];
    }

    /** A tap on the list's row at the position, as a finger gives it. */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
            ShadowLooper.idleMainLooper();
        }
    }

    /** A finger's swipe up the middle of the screen, through its window, which scrolls its content. */
    public static void swipeUp(Activity screen) {
        View root = screen.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        int x = root.getWidth() / 2;
        int[] ys = {root.getHeight() * 3 / 4, root.getHeight() / 2, root.getHeight() / 4, root.getHeight() / 4};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50L * i, action, x, ys[i], 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * On the group's screen the user invites: the member screen lists the contacts, the one at
     * the position is picked, unpicked and picked again, and the screen is done.
     */
    public static void inviteFromPicker(ShowGroupActivity show, int position) {
        assertTrue(TwoAccounts.await(() -> show.canInvite));
        Finger.tap(show.findViewById(R.id.show_group_activity_invite_title_view));
        ShadowActivity.IntentForResult picker = shadowOf(show).getNextStartedActivityForResult();
        AddGroupMemberActivity add = Robolectric.buildActivity(AddGroupMemberActivity.class, picker.intent).setup().visible().get();
        RecyclerView list = add.findViewById(R.id.add_group_member_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() > position));
        tapRow(list, position);
        tapRow(list, position);
        assertTrue(add.selectedMembers.isEmpty());
        tapRow(list, position);
        // The list ends where the bar of the picked members and the done button begins, as the screen lays them out.
        ShadowLooper.idleMainLooper();
        assertTrue(list.getBottom() <= add.findViewById(R.id.add_group_member_activity_bottom_view).getTop());
        assertEquals(add.getString(R.string.application_ok), TwoAccounts.words(add, R.id.add_group_member_activity_done_text_view));
        Finger.tap(add.findViewById(R.id.add_group_member_activity_done_view));
        assertTrue(add.isFinishing());
        shadowOf(show).receiveResult(picker.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    @Test
    public void createsAGroupWithANameAndAnAvatar() throws Exception {
        accounts.startWithProfile("Alice");
        ServerConnection work = accounts.twinme.twinmeContext.createSpaceEditor();
        work.name = "Work";
        accounts.twinme.twinmeContext.createSpace(accounts.twinme.twinmeContext.newRequestId(), work);

        // Made in the current space, Work, the group's screen follows, for the group kept with its
        // twincode on the server; its members may neither invite nor send messages.
        Intent shown = createGroup(accounts, "Friends", R.id.settings_group_activity_allow_invitation_view, R.id.settings_group_activity_allow_message_view);
        List groups = accounts.twinme.core.repositoryService.listObjects(GroupFactory.DESCRIPTOR.uuid);
        assertEquals(1, groups.size());
        ContactInfo group = (ContactInfo) groups.get(0);
        assertEquals(shown.getStringExtra("org.evroren.device.android.twinme.GroupId"), group.getId().toString());
        assertEquals("Friends", group.getName());
        LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        accounts.twinme.core.twincodeService.refreshTwincode(group.getTwincodeOutboundId(), (errorCode, result) -> results.add(new Object[]{errorCode, result}));
        Object[] read = results.poll(10, TimeUnit.SECONDS);
        assertEquals(ErrorCode.SUCCESS, read[0]);
        assertEquals("Friends", ((Map) read[1]).get("name"));
        assertNotNull(((Map) read[1]).get("avatarId"));

        // A new start, nothing loaded: the group's screen reads the group back and shows its name and space.
        TwoAccounts.forgetLoaded(accounts.twinme);
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, shown).setup().get();
        TextView name = show.findViewById(R.id.show_group_activity_name_view);
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));
        assertEquals("Friends", name.getText().toString());
        assertEquals("Work", TwoAccounts.words(show, R.id.show_group_activity_space_name_view));

        // Its settings show what was chosen: no invitations, no messages, invitations as contacts.
        Finger.tap(show.findViewById(R.id.show_group_activity_permissions_text_view));
        SettingsGroupActivity settings = Robolectric.buildActivity(SettingsGroupActivity.class, shadowOf(show).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(TwoAccounts.await(() -> !settings.allowMessageView.isChecked()));
        assertFalse(settings.allowInvitationView.isChecked());
        assertTrue(settings.inviteMemberAsContactView.isChecked());
    }

    @Test
    public void invitesAContactToTheGroup() throws Exception {
        accounts.makeContacts();

        // On the group's screen Alice invites: the member screen lists her contacts, she picks Bob
        // and is done.
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, createGroup(accounts, "Friends")).setup().get();
        inviteFromPicker(show, 0);

        // The invitation to the group's twincode reaches Bob, on his session with Alice, as the invitation's packet.
        accounts.bobAcceptsNextSession();
        GroupInvitationDescriptor invitation = ((ConfigurationPacket) accounts.bobNextBinary(ConfigurationPacket.SERIALIZER)).payload;
        assertEquals(show.contact.getTwincodeOutboundId(), invitation.groupTwincodeId);
        assertEquals("Friends", invitation.name);
    }
}
