package org.evroren.twinme.ui.inAppSubscriptionActivity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import mobi.skred.app.R;
import unnamed.BaseCallActivity;
import unnamed.Contact;
import unnamed.ErrorCode;
import unnamed.LoadState;
import unnamed.PurchaseListener;
import unnamed.PurchaseManager;
import unnamed.SubscriptionProduct;
import unnamed.SubscriptionState;

/**
 * Offers the subscription plans that the store lists; a plan chosen is bought through the store.
 */
public class InAppSubscriptionActivity extends BaseCallActivity implements PurchaseListener {

    public static int linkStyle = 0;

    // The contact the subscription is offered through, and whether it was taken.
    public Contact contact;
    public boolean subscribed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.in_app_subscription_activity);

        Toolbar toolbar = findViewById(R.id.in_app_subscription_activity_tool_bar);
        setSupportActionBar(toolbar);
        showBackButton(true);
        setTitle(R.string.in_app_subscription_activity_title);

        purchaseHelper = new LoadState(this, this);
    }

    /** The purchase helper: the store's products and purchases, through its purchase manager. */
    public LoadState purchaseHelper;

    /**
     * The store listed its plans: each is offered, and a click buys it.
     */
    @Override
    public void onProducts(List products) {
        ViewGroup plansView = findViewById(R.id.in_app_subscription_activity_plans_view);
        plansView.removeAllViews();
        for (Object product : products) {
            String productId = ((SubscriptionProduct) product).productId;
            TextView planView = new TextView(this);
            planView.setText(productId);
            planView.setOnClickListener(view -> startPurchase(productId));
            plansView.addView(planView);
        }
    }

    @Override
    public void onError(ErrorCode errorCode) {
        showError(errorCode);
    }

    /**
     * Asks the store to buy the plan; what the store answers reaches the purchase helper.
     */
    public void startPurchase(String productId) {
        PurchaseManager purchaseManager = (PurchaseManager) purchaseHelper.tertiary;
        purchaseManager.billingClient.launchPurchaseFlow(this, productId);
    }

    /**
     * Keeps whether the subscription was taken.
     */
    public void saveSubscription() {

        getSharedPreferences("InAppSubscriptionActivity", MODE_PRIVATE).edit().putBoolean("subscribed", subscribed).apply();
    }

    /**
     * The subscription was taken: it is told and the screen closes.
     */
    public void showSubscriptionResult() {

        subscribed = true;
        saveSubscription();
        Toast.makeText(this, R.string.application_congratulations, Toast.LENGTH_LONG).show();
        finish();
    }

    /** The subscription code entered and the state of its check. */
    public final SubscriptionState subscriptionState = new SubscriptionState();
}
