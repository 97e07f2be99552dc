package org.evroren.twinme.ui.inAppSubscriptionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mobi.skred.app.R;
import org.evroren.twinme.ui.Finger;
import org.evroren.twinme.ui.TwoAccounts;
import unnamed.PurchaseData;
import unnamed.PurchaseManager;

/**
 * The subscription screen offers the store's plans; unpaid, a plan grants nothing; bought at the
 * store, its purchase is verified by the account service and the subscription is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppSubscriptionActivityTest {

    @Rule
    public final TwoAccounts accounts = new TwoAccounts();

    @Test
    public void aPlanIsKeptOnceBoughtAndVerified() throws Exception {
        accounts.startWithProfile("Alice");
        InAppSubscriptionActivity activity = Robolectric.buildActivity(InAppSubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup plans = activity.findViewById(R.id.in_app_subscription_activity_plans_view);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < plans.getChildCount(); i++) {
            offered.add(((TextView) plans.getChildAt(i)).getText().toString());
        }
        Collections.sort(offered);
        assertEquals(Arrays.asList("One month", "One year", "Six months"), offered);

        // The plan asked is shown chosen; the store's stand-in answers it unpaid.
        Finger.tap(plans.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(plans.getChildAt(0).isSelected());
        assertFalse(plans.getChildAt(1).isSelected());
        assertFalse(activity.isFinishing());
        assertFalse(accounts.twinme.isGranted());

        // The test's own purchases at the store: the month's without its transaction is refused by
        // the account service, and the screen closes; the six months' plan, bought, is
        // verified, the account service then holds the plan, and the subscription is kept.
        String status = accounts.engine.getAuthService().getStatus();
        String user = status.substring("signed in as ".length(), status.indexOf('@'));
        buy(activity, "One month", "{\"productId\":\"skred.subscription.one_month_auto_renew\",\"purchaseToken\":\"receipt-1\",\"purchaseState\":0}");
        assertTrue(TwoAccounts.await(activity::isFinishing));
        assertFalse(accounts.twinme.isGranted());
        assertNull(accounts.server.subscriptionStatus(user));

        InAppSubscriptionActivity again = Robolectric.buildActivity(InAppSubscriptionActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        buy(again, "Six months", "{\"productId\":\"skred.subscription.six_month_auto_renew\",\"purchaseToken\":\"receipt-2\",\"orderId\":\"GPA.2\",\"purchaseState\":0}");
        assertTrue(TwoAccounts.await(() -> accounts.twinme.isGranted()));
        assertTrue(again.isFinishing());
        assertEquals(Integer.valueOf(1), accounts.server.subscriptionStatus(user));
    }

    /** The store holds the purchase, and the user taps its plan, of that name, as the screen lists it. */
    private static void buy(InAppSubscriptionActivity activity, String plan, String purchase) throws Exception {
        JSONObject json = new JSONObject(purchase);
        ((PurchaseManager) activity.purchaseHelper.tertiary).billingClient.purchasesMade.add(new PurchaseData(json));
        ViewGroup plans = activity.findViewById(R.id.in_app_subscription_activity_plans_view);
        for (int i = 0; i < plans.getChildCount(); i++) {
            if (((TextView) plans.getChildAt(i)).getText().toString().equals(plan)) {
                Finger.tap(plans.getChildAt(i));
            }
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
    public void anInvitationTypedOnTheScannerIsShownOnItsSheet() throws Exception {
        accounts.startWithProfile("Alice");
        accounts.signInBob();
        String twincodeId = accounts.bobRequest(null, Collections.singletonMap("name", "Bob"), null);

        // Alice types Bob's invitation link on the scanner and taps invite: the sheet opens on it.
        InvitationSubscriptionActivity scanner = Robolectric.buildActivity(InvitationSubscriptionActivity.class).setup().get();
        scanner.twincodeEditText.setText("https://invite.app.example/" + twincodeId + "?code=KX42Q7");
        Finger.tap(scanner.twincodeInviteView);
        android.content.Intent opened = shadowOf(scanner).getNextStartedActivity();
        AcceptInvitationSubscriptionActivity sheet = Robolectric.buildActivity(AcceptInvitationSubscriptionActivity.class, opened).setup().get();
        assertTrue(TwoAccounts.await(() -> sheet.titleView.getText().toString().startsWith("Bob")));

        // On a phone the sheet holds the message, the confirm button under it and cancel under that.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        sheet.actionView.getLocationOnScreen(at);
        int sheetTop = at[1];
        sheet.messageView.getLocationOnScreen(at);
        int messageBottom = at[1] + sheet.messageView.getHeight();
        sheet.confirmView.getLocationOnScreen(at);
        int confirmTop = at[1];
        sheet.cancelView.getLocationOnScreen(at);
        assertTrue(sheet.confirmView.getHeight() > 0 && messageBottom > sheetTop && confirmTop >= messageBottom);
        assertTrue(at[1] >= confirmTop + sheet.confirmView.getHeight() && at[1] + sheet.cancelView.getHeight() <= sheetTop + sheet.actionView.getHeight());
        assertTrue(sheet.actionView.getHeight() <= sheet.getWindow().getDecorView().getHeight());

        // Slid in, the sheet rests at the bottom of the screen.
        assertTrue(TwoAccounts.await(() -> sheet.overlayView.getHeight() == (int) sheet.actionView.getY() + sheet.actionView.getHeight()));
        assertFalse(sheet.isFinishing());
        // Accepting sends the link's code, which only a verified purchase honours: the code is
        // refused, and no subscription is stored or granted.
        Finger.tap(sheet.confirmView);
        assertTrue(TwoAccounts.await(() -> shows(sheet.getWindow().getDecorView(), sheet.getString(R.string.in_app_subscription_view_invalid_code))));
        assertNull(unnamed.AppSettings.subscriptionId.getStringValue());
        assertFalse(accounts.twinme.isGranted());
    }

    /** Whether a shown text of the view tree reads the text. */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
