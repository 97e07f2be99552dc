/*
 * Handles clicks on the in-app subscription screen, the action byte fixed at construction choosing
 * the behavior: close, reselect the current plan, buy one of three plans, renew or manage the
 * current subscription, open the wallet, retry a pending purchase, or open the invitation or
 * profile screens. Renewal finds the cached store product, picks an offer token, assembles billing
 * flow parameters and launches the purchase through the PurchaseManager reached via the activity's
 * purchase helper.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.play_billing.zzbl;
import com.google.android.gms.internal.play_billing.zzca;

import java.util.ArrayList;

import mobi.skred.app.R;

import org.evroren.kreds.ui.wallet.WalletActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InvitationSubscriptionActivity;
import org.evroren.twinme.ui.AddProfileActivity;

public final class SubscriptionClickListener implements View.OnClickListener {

    /**
     * Values 0 to 8 have their own cases in onClick; any other value opens the invitation or
     * profile-creation screen.
     */
    public final byte action;
    public final InAppSubscriptionActivity activity;

    public SubscriptionClickListener(InAppSubscriptionActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InAppSubscriptionActivity activity = this.activity;
        switch (action) {
            case 0 -> activity.finish();
            case 1 -> {
                // Plans 1 to 3 map to the first three views and any other value to the fourth; the
                // chosen view is selected again and the plan list refreshed.
                switch (activity.selectedPlan) {
                    case 1 -> activity.firstPlanView.select();
                    case 2 -> activity.secondPlanView.select();
                    case 3 -> activity.thirdPlanView.select();
                    default -> activity.fourthPlanView.select();
                }
                activity.refreshPlans();
            }
            // Actions 2, 3 and 4 start a purchase of the yearly, six-month and monthly
            // auto-renewing products respectively.
            case 2 -> activity.startPurchase("skred.subscription.1_year_auto_renew");
            case 3 -> activity.startPurchase("skred.subscription.six_month_auto_renew");
            case 4 -> activity.startPurchase("skred.subscription.one_month_auto_renew");
            case 5 -> {
                // With a known subscription, a click renews it through the billing flow when it is
                // not active, or opens the store's subscription management page when it is; with
                // none, a cancel confirmation may be shown.
                Spannable spannable = activity.activeSubscription;
                if (spannable != null) {
                    String productId = spannable.productId;
                    LoadState util = activity.purchaseHelper;
                    if (!activity.subscriptionActive) {
                        // Every break below leaves this loop and the only other exit is a return,
                        // so at most the first product whose id matches is processed.
                        for (Object candidate : ((PurchaseManager) util.tertiary).purchaseCache.values()) {
                            StoreProduct which = (StoreProduct) candidate;
                            if (which.productId.equals(productId)) {
                                ArrayList offers = which.offers;
                                if (offers != null) {
                                    String token = null;
                                    // Prefer the offer with two pricing phases, else take the first one.
                                    int count = offers.size();
                                    for (int i = 0; i < count; i++) {
                                        SubscriptionOffer offer = (SubscriptionOffer) offers.get(i);
                                        // For offers A (one phase), B (two phases) and C (two
                                        // phases), B's token is used because the loop stops at the
                                        // first two-phase offer.
                                        if (offer.pricingPhases.list.size() == 2) {
                                            token = offer.offerToken;
                                            break;
                                        }
                                    }
                                    if (token == null) {
                                        token = ((SubscriptionOffer) offers.get(0)).offerToken;
                                    }
                                    ArrayList items = new ArrayList();
                                    // The product becomes the target, and extra first takes the
                                    // product's default purchase option token, then is overwritten
                                    // by the chosen offer token when that is non-empty.
                                    ProtocolHelper bpdd = new ProtocolHelper((byte) 7, false);
                                    bpdd.target = which;
                                    if (which.purchaseOption() != null) {
                                        String offerToken = which.purchaseOption().offerToken;
                                        if (offerToken != null) {
                                            bpdd.extra = offerToken;
                                        }
                                    }
                                    // An empty chosen token aborts with an error message even if
                                    // the default option supplied a token.
                                    if (!TextUtils.isEmpty(token)) {
                                        bpdd.extra = token;
                                        zzbl.zzc((StoreProduct) bpdd.target, "ProductDetails is required for constructing ProductDetailsParams.");
                                        items.add(new TaggedValue(bpdd));
                                        ArrayList items2 = new ArrayList(items);
                                        // items2 copies the list holding the one parameter object
                                        // just added; a null entry reports an error and returns
                                        // before any flow is built.
                                        if (!items2.isEmpty()) {
                                            int size = items2.size();
                                            for (int i = 0; i < size; i++) {
                                                TaggedValue productDetailsParams = (TaggedValue) items2.get(i);
                                                if (productDetailsParams == null) {
                                                    MultiModeAdapter.throwMessage("ProductDetailsParams cannot be null.");
                                                    return;
                                                }
                                            }
                                            PurchaseFlowParams flow = new PurchaseFlowParams();
                                            // True only when the first product's JSON has a
                                            // non-empty packageName entry.
                                            flow.hasPackageName = !((TaggedValue) items2.get(0)).key.json.optString("packageName").isEmpty();
                                            boolean hasToken = !TextUtils.isEmpty((String) null) || !TextUtils.isEmpty((String) null);
                                            boolean hasTxId = !TextUtils.isEmpty((String) null);
                                            if (hasToken && hasTxId) {
                                                MultiModeAdapter.throwMessage("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                                                break;
                                            }
                                            flow.mode = new ModeSwitch((byte) 28);
                                            flow.extraParams = new ArrayList();
                                            // The copied list is passed through zzca.zzj before
                                            // storing, and the flow is launched from the
                                            // PurchaseManager's own activity.
                                            flow.productParams = zzca.zzj(items2);
                                            PurchaseManager twinme = (PurchaseManager) util.tertiary;
                                            twinme.billingClient.launchPurchaseFlow(twinme.activity, flow);
                                            break;
                                        } else {
                                            MultiModeAdapter.throwMessage("Details of the products must be provided.");
                                            break;
                                        }
                                    } else {
                                        MultiModeAdapter.throwMessage("offerToken can not be empty");
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        // The package name comes from a string resource, falling back to the
                        // manager activity's package name when that yields null; it goes into the
                        // store URL with the product id.
                        String packageName = activity.getString(R.string.skred_app_id);
                        PurchaseManager twinme = (PurchaseManager) util.tertiary;
                        if (packageName == null) packageName = twinme.activity.getPackageName();
                        twinme.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=" + packageName)));
                    }
                } else {
                    // Shown only while the app state still reports a subscription; the dialog is
                    // added to the screen's root layout and its answer goes to a TaggedDispatcher
                    // bound to the activity, dialog and layout.
                    if (AppState.instance.getSubscription() != null) {
                        ViewGroup layout = activity.findViewById(R.id.in_app_subscription_activity_layout);
                        ConfirmView confirmView = new ConfirmView(activity);
                        confirmView.setTitle(activity.getString(R.string.in_app_subscription_view_cancel_subscription));
                        confirmView.setMessage(activity.getString(R.string.in_app_subscription_view_cancel_subscription_confirmation));
                        confirmView.setImage(null);
                        confirmView.setConfirmTitle(activity.getString(R.string.application_confirm));
                        confirmView.setObserver(new TaggedDispatcher(activity, confirmView, layout, (byte) 18));
                        layout.addView(confirmView);
                        confirmView.show();
                        activity.getWindow().setNavigationBarColor(Theme.overlayColor);
                    }
                }
            }
            case 6 -> {
                // Closing is ignored while a subscription is active.
                if (!activity.subscriptionActive) {
                    activity.finish();
                }
            }
            case 7 -> {
                Intent intent = new Intent(activity, WalletActivity.class);
                activity.startActivity(intent);
            }
            case 8 -> {
                // Retries only when no subscription is active and a pending purchase exists.
                if ((!activity.subscriptionActive) && activity.pendingPurchase != null) {
                    activity.purchaseHelper.requestWithTimeout();
                }
            }
            default -> {
                // Invited users go to the invitation subscription screen; others go to profile
                // creation with extras marking it as the first profile and as opened from the
                // subscription screen.
                if (activity.invitation != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, InvitationSubscriptionActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("org.evroren.device.android.twinme.FirstProfile", true);
                    intent.putExtra("org.evroren.device.android.twinme.FromSubscription", true);
                    intent.setClass(activity, AddProfileActivity.class);
                    activity.startActivity(intent);
                }
            }
        }
    }
}
