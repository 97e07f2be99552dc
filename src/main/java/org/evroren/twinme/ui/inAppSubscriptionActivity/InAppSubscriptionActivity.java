package org.evroren.twinme.ui.inAppSubscriptionActivity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;
import java.util.List;

import mobi.skred.app.R;
import unnamed.BaseCallActivity;
import unnamed.BaseHandler;
import unnamed.ErrorCode;
import unnamed.EvrorenContext;
import unnamed.LoadState;
import unnamed.PurchaseCallback;
import unnamed.PurchaseListener;
import unnamed.PurchaseManager;
import unnamed.PurchaseRecord;
import unnamed.Space;
import unnamed.Spannable;
import unnamed.SubscriptionClickListener;
import unnamed.SubscriptionPresenter;
import unnamed.SubscriptionProduct;
import unnamed.SubscriptionState;
import unnamed.TwinmeContext;

/**
 * Offers the subscription plans that the store lists; a plan chosen is bought through the store,
 * and its purchase is verified by the account service before the subscription is kept.
 */
public class InAppSubscriptionActivity extends BaseCallActivity implements PurchaseListener, PurchaseCallback, EvrorenContext {

    public static int linkStyle = 0;

    // The space the subscription is taken in, and whether it was taken.
    public Space space;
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
        subscriptionPresenter = new SubscriptionPresenter("InAppSubscriptionActivity", this, getTwinmeContext(), this);
        subscriptionPresenter.activity = this;
        subscriptionPresenter.contextObserver = new BaseHandler(subscriptionPresenter, (byte) 1);
        getTwinmeContext().addObserver(subscriptionPresenter.contextObserver);
    }

    @Override
    protected void onDestroy() {
        subscriptionPresenter.reset();
        subscriptionPresenter.dispose();
        super.onDestroy();
    }

    /** The steps that verify a purchase with the account service. */
    public SubscriptionPresenter subscriptionPresenter;

    @Override
    public TwinmeContext getServiceContext() {
        return getTwinmeContext();
    }

    @Override
    public void onRefresh() {
        refreshPlans();
    }

    /**
     * The store answered a purchase of a plan: the account service verifies its receipt, then the
     * subscription is kept.
     */
    @Override
    public void onPurchased(PurchaseRecord purchase) {
        pendingPurchase = purchase;
        subscriptionPresenter.planId = Arrays.asList(PLANS).indexOf(purchase.getProducts().get(0)) + 1;
        subscriptionPresenter.storeId = (String) purchase.getProducts().get(0);
        subscriptionPresenter.receiptToken = purchase.purchaseToken;
        // A store's purchase may come without an order id: the account service is asked with none.
        subscriptionPresenter.transactionId = purchase.orderId != null ? purchase.orderId : "";
        // A purchase after an earlier answer is asked anew.
        subscriptionPresenter.pendingSteps &= ~0xc;
        subscriptionPresenter.flags |= 0x4;
        subscriptionPresenter.startOperation();
    }

    /**
     * The store answered no purchase of a plan offered: nothing waits for a verification.
     */
    @Override
    public void onNotPurchased() {
        pendingPurchase = null;
    }

    /** The purchase helper: the store's products and purchases, through its purchase manager. */
    public LoadState purchaseHelper;

    // The store's plans: a year, six months, a month, as the plan buttons 1 to 3 buy them (actions 2 to 4).
    private static final String[] PLANS = {"skred.subscription.1_year_auto_renew", "skred.subscription.six_month_auto_renew", "skred.subscription.one_month_auto_renew"};
    private static final int[] PLAN_NAMES = {R.string.in_app_subscription_view_one_year, R.string.in_app_subscription_view_six_months, R.string.in_app_subscription_view_one_month};

    // The views of the plans offered (the fourth when the store offers one more), the plan chosen
    // (1 to 4), the subscription held and whether it is active, the purchase that waits for the
    // store and the invitation that the subscription comes with.
    public SubscriptionPlanView firstPlanView;
    public SubscriptionPlanView secondPlanView;
    public SubscriptionPlanView thirdPlanView;
    public SubscriptionPlanView fourthPlanView;
    public int selectedPlan;
    public Spannable activeSubscription;
    public boolean subscriptionActive;
    public Object pendingPurchase;
    public Object invitation;

    /**
     * The store listed its plans: each is offered, and a click buys it.
     */
    @Override
    public void onProducts(List products) {
        ViewGroup plansView = findViewById(R.id.in_app_subscription_activity_plans_view);
        plansView.removeAllViews();
        for (Object product : products) {
            String productId = ((SubscriptionProduct) product).productId;
            int plan = Arrays.asList(PLANS).indexOf(productId) + 1;
            if (plan == 0) {
                continue;
            }
            SubscriptionPlanView planView = new SubscriptionPlanView(this);
            planView.setText(PLAN_NAMES[plan - 1]);
            planView.setOnClickListener(new SubscriptionClickListener(this, (byte) (plan + 1)));
            if (plan == 1) {
                firstPlanView = planView;
            } else if (plan == 2) {
                secondPlanView = planView;
            } else {
                thirdPlanView = planView;
            }
            plansView.addView(planView);
        }
        refreshPlans();
    }

    /**
     * Shows the plan chosen as such, and the others not.
     */
    public void refreshPlans() {
        SubscriptionPlanView[] planViews = {firstPlanView, secondPlanView, thirdPlanView, fourthPlanView};
        for (int i = 0; i < planViews.length; i++) {
            if (planViews[i] != null) {
                if (selectedPlan == i + 1) {
                    planViews[i].select();
                } else {
                    planViews[i].unselect();
                }
            }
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
        selectedPlan = Arrays.asList(PLANS).indexOf(productId) + 1;
        refreshPlans();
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
