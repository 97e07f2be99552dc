package org.evroren.twinme.ui.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import unnamed.ChildView;
import unnamed.SubscribeItemViewHolder;

/**
 * With a subscription bought outside the stores, the side menu's subscription row shows its dates,
 * its origin and a cancel row; a confirmed cancel ends it on the server, and the row goes.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionInfoActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void showsTheSubscriptionAndCancelsIt() throws Exception {
        accounts.startWithProfile("Alice");
        String status = accounts.engine.getAuthService().getStatus();
        String user = status.substring("signed in as ".length(), status.indexOf('@'));
        // The test's own purchase: the server holds it, and the device keeps it as verified.
        accounts.server.addSubscription(user, 4, "skred.subscription.one_month_auto_renew", 1767268800000L, 1769947200000L);
        accounts.twinme.getSharedPreferences("InAppSubscriptionActivity", Context.MODE_PRIVATE).edit().putBoolean("subscribed", true).commit();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent[] next = new Intent[1];
        assertTrue(TwoAccounts.await(() -> shadowOf(accounts.twinme).peekNextStartedActivity() != null));
        next[0] = shadowOf(accounts.twinme).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        main.rootView.openDrawer(GravityCompat.START, false);
        // The side menu is laid out as the drawer opens, before the user scrolls it.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        RecyclerView sideMenu = main.findViewById(R.id.main_activity_side_menu_list_view);
        View[] subscriptionRow = new View[1];
        // The row is among the last: the user scrolls down to it.
        assertTrue(TwoAccounts.await(() -> {
            sideMenu.scrollBy(0, sideMenu.getHeight());
            for (int i = 0; i < sideMenu.getChildCount(); i++) {
                if (sideMenu.getChildViewHolder(sideMenu.getChildAt(i)) instanceof SubscribeItemViewHolder) {
                    subscriptionRow[0] = sideMenu.getChildAt(i);
                }
            }
            return subscriptionRow[0] != null && subscriptionRow[0].isShown();
        }));
        Finger.tap(subscriptionRow[0]);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionInfoActivity.class.getName(), info.getComponent().getClassName());

        SubscriptionInfoActivity activity = Robolectric.buildActivity(SubscriptionInfoActivity.class, info).setup().get();
        RecyclerView list = activity.findViewById(R.id.subscription_info_activity_list_view);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 4));
        assertEquals(Arrays.asList("Subscribed on 2026/01/01", "Expires on 2026/02/01", "Origin Outside the stores", "Cancel subscription "), rows(list));

        // The origin of a plan bought outside the stores opens no store page; the cancel row asks
        // first, and confirmed, the server ends the plan and the screen no longer offers to cancel it.
        ViewGroup layout = activity.findViewById(R.id.subscription_info_activity_layout);
        int children = layout.getChildCount();
        Finger.tap(list.getChildAt(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(children, layout.getChildCount());
        Finger.tap(list.getChildAt(3));
        ChildView confirm = (ChildView) layout.getChildAt(children);
        assertEquals(activity.getString(R.string.in_app_subscription_view_cancel_subscription_confirmation), confirm.messageView.getText().toString());
        Finger.tap(confirm.confirmView);
        assertTrue(TwoAccounts.await(() -> list.getChildCount() == 3 && confirm.getParent() == null));
        assertEquals(Integer.valueOf(5), accounts.server.subscriptionStatus(user));
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.subscription_info_item_title_view)).getText() + " " + ((TextView) row.findViewById(R.id.subscription_info_item_value_view)).getText());
        }
        return rows;
    }
}
