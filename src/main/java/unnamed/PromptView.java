package unnamed;

import android.content.Context;
import android.content.Intent;

import mobi.skred.app.R;

import org.evroren.twinme.ui.TwinmeApplicationImpl;
import org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity;

/**
 * A panel over a screen telling that a feature is kept for subscribers; its confirm button opens
 * the premium services. Kind 1 is the conversation features (clean-up, export).
 */
public class PromptView extends SlidingPanel {
    public final byte kind;
    public HostActivity activity;

    public PromptView(Context context, byte kind) {
        super(context);
        this.kind = kind;
    }

    /**
     * Shows the feature's texts for the screen the panel is shown on.
     */
    public void configure(HostActivity activity, TwinmeApplicationImpl application) {
        this.activity = activity;
        setTitle(application.getString(R.string.premium_services_view_offer_title));
        setMessage(application.getString(R.string.premium_services_view_conversation_subtitle));
        setConfirmTitle(application.getString(R.string.navigation_view_subscribe));
    }

    @Override
    public void onConfirm() {
        activity.startActivity(new Intent(activity, PremiumServicesActivity.class));
        dismiss();
    }

    /** Cancel closes the offer. */
    @Override
    public void onCancel() {
        dismiss();
    }
}
