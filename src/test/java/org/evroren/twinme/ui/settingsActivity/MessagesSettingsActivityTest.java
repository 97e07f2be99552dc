package org.evroren.twinme.ui.settingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;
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

    private static MenuSelectValueView openTimeoutMenu(MessagesSettingsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.messages_settings_activity_list_view);
        Finger.tap(list.getChildAt(0));
        ViewGroup layout = activity.findViewById(R.id.messages_settings_activity_layout);
        return (MenuSelectValueView) layout.getChildAt(layout.getChildCount() - 1);
    }
}
