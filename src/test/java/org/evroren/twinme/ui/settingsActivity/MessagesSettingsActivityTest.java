package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.TwoAccounts;

/** The messages settings: the ephemeral timeout chosen is the one that the screen shows when opened again. */
@RunWith(RobolectricTestRunner.class)
public class MessagesSettingsActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void keepsTheEphemeralTimeout() throws Exception {
        accounts.startWithProfile("Alice");
        assertNotNull(accounts.twinme.twinmeContext.currentSpace);

        MessagesSettingsActivity activity = Robolectric.buildActivity(MessagesSettingsActivity.class).setup().get();
        MenuSelectValueView menu = openTimeoutMenu(activity);
        // The fifth delay: 5 minutes.
        ((LinearLayout) menu.listView).getChildAt(4).performClick();
        TwoAccounts.await(() -> "300".equals(accounts.twinme.twinmeContext.getDefaultSpaceSettings().getString("TimeoutEphemeralMessage", "30")));

        MessagesSettingsActivity again = Robolectric.buildActivity(MessagesSettingsActivity.class).setup().get();
        assertEquals(300, openTimeoutMenu(again).selectedValue);
    }

    private static MenuSelectValueView openTimeoutMenu(MessagesSettingsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.messages_settings_activity_list_view);
        list.getChildAt(0).performClick();
        ViewGroup layout = activity.findViewById(R.id.messages_settings_activity_layout);
        return (MenuSelectValueView) layout.getChildAt(layout.getChildCount() - 1);
    }
}
