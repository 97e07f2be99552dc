package org.evroren.twinme.ui.inAppSubscriptionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.TwinmeApplicationImpl;

/** The subscription screen offers the store's plans; the store answers a purchase unpaid, so the paid features stay closed. */
@RunWith(RobolectricTestRunner.class)
public class InAppSubscriptionActivityTest {

    @Test
    public void anUnpaidPlanGrantsNothing() {
        InAppSubscriptionActivity activity = Robolectric.buildActivity(InAppSubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup plans = activity.findViewById(R.id.in_app_subscription_activity_plans_view);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < plans.getChildCount(); i++) {
            offered.add(((TextView) plans.getChildAt(i)).getText().toString());
        }
        Collections.sort(offered);
        assertEquals(Arrays.asList("skred.subscription.1_year_auto_renew", "skred.subscription.one_month_auto_renew", "skred.subscription.six_month_auto_renew"), offered);

        plans.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The plan asked is shown chosen; the store's stand-in answers it unpaid.
        assertTrue(plans.getChildAt(0).isSelected());
        assertFalse(plans.getChildAt(1).isSelected());
        assertFalse(activity.isFinishing());
        assertFalse(((TwinmeApplicationImpl) activity.getApplication()).isGranted());
    }
}
