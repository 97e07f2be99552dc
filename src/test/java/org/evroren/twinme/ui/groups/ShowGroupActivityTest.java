package org.evroren.twinme.ui.groups;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import org.evroren.twinme.ui.TwoAccounts;

import mobi.skred.app.R;
import unnamed.BitFlags2;

/**
 * The screens that the group's screen opens for its group.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowGroupActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    private ShowGroupActivity showNewGroup() throws Exception {
        accounts.startWithProfile("Alice");
        ShowGroupActivity show = Robolectric.buildActivity(ShowGroupActivity.class, CreateGroupActivityTest.createGroup(accounts, "Friends")).setup().get();
        assertTrue(TwoAccounts.await(() -> show.contact != null));
        return show;
    }

    @Test
    public void theGroupsSettingsChangeWhatItsMembersMayDo() throws Exception {
        ShowGroupActivity show = showNewGroup();
        show.findViewById(R.id.show_group_activity_permissions_view).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(show).getNextStartedActivityForResult();
        SettingsGroupActivity settings = Robolectric.buildActivity(SettingsGroupActivity.class, opened.intent).setup().get();
        assertTrue(TwoAccounts.await(() -> settings.allowMessageView.isChecked()));

        // Members may no longer send messages; they still invite.
        settings.allowMessageView.performClick();
        settings.finish();
        shadowOf(show).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        BitFlags2 permissions = new BitFlags2(show.contact.getLongAttribute(-1L, "memberPermissions"));
        assertFalse(permissions.contains(BitFlags2.SEND_MESSAGE));
        assertTrue(permissions.contains(BitFlags2.ADD_MEMBER));
    }
}
