package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.evroren.twinme.ui.authenticator.AuthenticatorActivity;
import org.evroren.twinme.ui.callActivity.AddCallParticipantActivity;
import org.evroren.twinme.ui.spaces.ContactsSpaceActivity;
import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

import mobi.skred.app.R;
import unnamed.ContactEntry2;
import unnamed.Space;

/**
 * The joins that jobs of several parts go through, each tried through a job that stopped at it,
 * with the application signed in to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedJoinsTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void aSpaceScreenOpenedOnceOnlineShowsItsSpace() throws Exception {
        accounts.startWithProfile("Alice");
        Space space = accounts.twinme.twinmeContext.currentSpace;

        // The space screen, opened as the spaces list opens it, hears that the engine is online and loads its space.
        Intent intent = new Intent(accounts.twinme, ShowSpaceActivity.class).putExtra("org.evroren.device.android.twinme.SpaceId", space.id.toString());
        ShowSpaceActivity activity = Robolectric.buildActivity(ShowSpaceActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.show_space_activity_name_view);
        assertTrue(TwoAccounts.await(() -> name.getText().length() > 0));
        assertEquals(space.id, activity.space.id);
        assertEquals("Default", name.getText().toString());
    }

    @Test
    public void theContactListsReachTheirScreens() throws Exception {
        accounts.makeContacts();
        String spaceId = accounts.twinme.twinmeContext.currentSpace.id.toString();

        // A call's participants to add, and the contacts of a space, list Bob.
        AddCallParticipantActivity participants = Robolectric.buildActivity(AddCallParticipantActivity.class,
                new Intent().putExtra("org.evroren.device.android.twinme.MaxNumberCount", 4)).setup().get();
        assertTrue(TwoAccounts.await(() -> participants.participants.size() == 1));
        assertEquals("Bob", participants.participants.get(0).name);
        ContactsSpaceActivity contacts = Robolectric.buildActivity(ContactsSpaceActivity.class,
                new Intent().putExtra("org.evroren.device.android.twinme.SpaceId", spaceId)).setup().get();
        assertTrue(TwoAccounts.await(() -> contacts.contacts.size() == 1));
        assertEquals("Bob", ((ContactEntry2) contacts.contacts.get(0)).name);

        // The authenticators' screen takes its list (none yet) as the advanced settings open it.
        ActivityController<AuthenticatorActivity> authenticators = Robolectric.buildActivity(AuthenticatorActivity.class).create();
        boolean[] listed = new boolean[1];
        authenticators.get().adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                listed[0] = true;
            }
        });
        authenticators.start().resume();
        assertTrue(TwoAccounts.await(() -> listed[0]));
        assertTrue(authenticators.get().items.isEmpty());
    }
}
