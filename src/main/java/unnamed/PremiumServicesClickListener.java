/*
 * Handles clicks on the premium services screen, with the action byte choosing the branch. Action
 * 0 opens the in-app subscription screen on top of this one; action 1 and every other value close
 * this screen, first relaunching MainActivity when the screen was reached from the splash screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.mainActivity.MainActivity;
import org.evroren.twinme.ui.premiumServicesActivity.PremiumServicesActivity;

public final class PremiumServicesClickListener implements View.OnClickListener {

    public final byte action;
    public final PremiumServicesActivity activity;

    public PremiumServicesClickListener(PremiumServicesActivity activity, byte action) {
        this.action = action;

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                int i = PremiumServicesActivity.DEFAULT_FLAGS;
                Intent intent = new Intent();
                intent.setClass(activity, InAppSubscriptionActivity.class);
                activity.startActivity(intent);
                break;
            }
            case 1: {
                int i = PremiumServicesActivity.DEFAULT_FLAGS;
                if (activity.upgradeFromSplashscreen) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the existing task, so MainActivity
                    // becomes its only activity; hasConversations travels along as an extra.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("org.evroren.device.android.twinme.HasConversations", activity.hasConversations);
                    activity.startActivity(intent);
                }
                // finish runs in both cases, so this screen closes whether or not MainActivity was
                // started.
                activity.finish();
                break;
            }
            // Same steps as action 1.
            default: {
                int i = PremiumServicesActivity.DEFAULT_FLAGS;
                if (activity.upgradeFromSplashscreen) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("org.evroren.device.android.twinme.HasConversations", activity.hasConversations);
                    activity.startActivity(intent);
                }
                activity.finish();
                break;
            }
        }
    }
}
