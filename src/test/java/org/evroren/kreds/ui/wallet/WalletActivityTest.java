package org.evroren.kreds.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.skred.app.R;
import org.evroren.evroren.EvrorenImpl;
import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.TwoAccounts;
import unnamed.KredAmount;
import unnamed.SubscriptionType;

/** The wallet lists the transactions that its tables hold: a payment stored there shows with its title, amount and state. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Test
    public void listsAStoredTransaction() {
        Application application = RuntimeEnvironment.getApplication();
        Robolectric.buildService(EvrorenImpl.class, shadowOf(application).getNextStartedService()).create().startCommand(0, 1);
        ((TwinmeApplicationImpl) application).core.kredDatabase.createTransaction(SubscriptionType.SEND, 42L, new KredAmount(5, 1, 0), "coffee");

        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertTrue(TwoAccounts.await(() -> activity.items.size() == 1));
        RecyclerView list = activity.findViewById(R.id.wallet_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1));
        assertEquals("coffee", ((TextView) list.getChildAt(0).findViewById(R.id.wallet_transaction_item_title_view)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.wallet_transaction_item_value_view)).getText().toString().startsWith("- 5"));
        assertEquals(activity.getString(R.string.wallet_view_transaction_created_state), ((TextView) list.getChildAt(0).findViewById(R.id.wallet_transaction_item_state_view)).getText().toString());
    }
}
