package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;
import unnamed.AppSettings;
import unnamed.ServerConnection;
import unnamed.TwinmeContext;

/** The messages settings: the ephemeral timeout chosen is kept: the screen shows it again after a new start. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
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
        Finger.tap(((LinearLayout) menu.listView).getChildAt(4));
        // Kept once stored: the stored settings take the place of the ones in memory.
        TwoAccounts.await(() -> "300".equals(accounts.twinme.twinmeContext.getDefaultSpaceSettings().getString("TimeoutEphemeralMessage", "30"))
                && accounts.twinme.twinmeContext.getDefaultSpaceSettings().databaseId != null);

        // A new start: nothing loaded, fresh defaults in memory; the spaces and the settings kept are read back.
        TwinmeContext context = accounts.twinme.twinmeContext;
        accounts.twinme.core.repositoryService.store.connection.objects.clear();
        context.spaces.clear();
        context.currentSpace = null;
        context.defaultSpaceId = null;
        context.defaultSpaceSettings = new ServerConnection(null);
        LinkedBlockingQueue<Object> loaded = new LinkedBlockingQueue<>();
        context.loadInitialState((errorCode, space) -> loaded.add(errorCode));
        assertNotNull(loaded.poll(10, TimeUnit.SECONDS));

        MessagesSettingsActivity again = Robolectric.buildActivity(MessagesSettingsActivity.class).setup().get();
        assertEquals(300, openTimeoutMenu(again).selectedValue);
    }

    @Test
    public void sendMessagesListsItsOwnChoicesAndShowsThePickedOne() throws Exception {
        picksAndShows(1, "With the send button", "With the Enter key", AppSettings.messageSendOption);
    }

    @Test
    public void messageDisplayListsItsOwnChoicesAndShowsThePickedOne() throws Exception {
        picksAndShows(2, "Standard", "Compact", AppSettings.messageDisplayOption);
    }

    /** Opens the row's menu, which lists its own choices, picks the second one: it is stored, the row shows it, the menu marks it again. */
    private void picksAndShows(int row, String first, String second, AppSettings.Choice stored) throws Exception {
        // As on a new install: the settings read this application's preferences.
        AppSettings.preferenceStore = null;
        AppSettings.init(RuntimeEnvironment.getApplication());
        accounts.startWithProfile("Alice");
        MessagesSettingsActivity activity = Robolectric.buildActivity(MessagesSettingsActivity.class).setup().get();
        MenuSelectValueView menu = openMenu(activity, row);
        assertEquals(first, ((TextView) menu.listView.getChildAt(0)).getText().toString());
        Finger.tap(menu.listView.getChildAt(1));
        assertEquals(1, stored.getValue());
        assertTrue(TwoAccounts.await(() -> menu.getParent() == null));

        RecyclerView list = activity.findViewById(R.id.messages_settings_activity_list_view);
        TextView value = list.getChildAt(row).findViewById(android.R.id.text2);
        assertEquals(second, value.isShown() ? value.getText().toString() : null);
        assertEquals(1, openMenu(activity, row).selectedValue);
    }

    private static MenuSelectValueView openTimeoutMenu(MessagesSettingsActivity activity) {
        return openMenu(activity, 0);
    }

    private static MenuSelectValueView openMenu(MessagesSettingsActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.messages_settings_activity_list_view);
        Finger.tap(list.getChildAt(row));
        ViewGroup layout = activity.findViewById(R.id.messages_settings_activity_layout);
        return (MenuSelectValueView) layout.getChildAt(layout.getChildCount() - 1);
    }
}
