/*
 * Drives the wallet from the side menu in Robolectric, end to end. The TwoAccounts rule starts
 * Alice's profile, and the test stores a subscription flag and one SEND transaction. The main
 * screen is built from the intent that the splash screen queues, and its opened drawer holds the
 * wallet row. Tapping that row must start WalletActivity. The test builds that screen from the
 * intent and expects exactly the stored transaction, with its title, signed value, created state
 * and icon. Menu rows and list rows are polled through TwoAccounts.await rather than assumed ready
 * after setup.
 */
package org.evroren.kreds.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.SplashScreenActivity;
import org.evroren.twinme.ui.TwoAccounts;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import unnamed.KredAmount;
import unnamed.SubscriptionType;
import unnamed.WalletViewHolder;

/** With a subscription, the side menu's wallet row opens the wallet, which lists the transactions that its tables hold. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class WalletActivityTest {

    /**
     * Supplies accounts.twinme, whose preferences and kredDatabase the test writes to directly
     * before any screen is built.
     */
    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void theSideMenusWalletRowListsAStoredTransaction() throws Exception {
        accounts.startWithProfile("Alice");
        // The test's own purchase: the subscription kept as the subscription screen keeps a verified one.
        accounts.twinme.getSharedPreferences("InAppSubscriptionActivity", Context.MODE_PRIVATE).edit().putBoolean("subscribed", true).commit();
        // The value check below expects this SEND of 5 to show as "- 5", and the title check
        // expects the "coffee" text given here.
        accounts.twinme.core.kredDatabase.createTransaction(SubscriptionType.SEND, 42L, new KredAmount(5, 1, 0), "coffee");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent[] next = new Intent[1];
        // The splash screen's next activity is polled for, not read at once, and only taken once
        // one is queued.
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        next[0] = shadowOf(accounts.twinme).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // The false argument opens the drawer without animation, so the side menu's rows are laid
        // out at once.
        main.rootView.openDrawer(GravityCompat.START, false);

        // The wallet row, as the side menu lays it out, opens the wallet.
        RecyclerView sideMenu = main.findViewById(R.id.main_activity_side_menu_list_view);
        // A one-element array lets the polling lambda hand back the row it finds; if several
        // children are WalletViewHolders, the last one is kept.
        View[] walletRow = new View[1];
        assertTrue(TwoAccounts.await(() -> {
            for (int i = 0; i < sideMenu.getChildCount(); i++) {
                if (sideMenu.getChildViewHolder(sideMenu.getChildAt(i)) instanceof WalletViewHolder) {
                    walletRow[0] = sideMenu.getChildAt(i);
                }
            }
            return walletRow[0] != null;
        }));
        Finger.tap(walletRow[0]);
        Intent wallet = shadowOf(main).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());

        WalletActivity activity = Robolectric.buildActivity(WalletActivity.class, wallet).setup().get();
        RecyclerView list = activity.findViewById(R.id.wallet_activity_list_view);
        // Exactly one row is expected, the one transaction stored above; the wait covers the list
        // loading after setup.
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 1));
        assertEquals("coffee", ((TextView) list.getChildAt(0).findViewById(R.id.wallet_transaction_item_title_view)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.wallet_transaction_item_value_view)).getText().toString().startsWith("- 5"));
        assertEquals(activity.getString(R.string.wallet_view_transaction_created_state), ((TextView) list.getChildAt(0).findViewById(R.id.wallet_transaction_item_state_view)).getText().toString());
        TwoAccounts.showsImage(activity, R.id.wallet_transaction_item_icon_view);
    }
}
