package org.evroren.twinme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.evroren.twinme.ui.spaces.ShowSpaceActivity;

import mobi.skred.app.R;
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
}
