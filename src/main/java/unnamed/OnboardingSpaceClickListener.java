/*
 * Handles the onboarding-space buttons, with mode choosing the action. Mode 0 closes the
 * onboarding. Mode 1 closes it when the screen was opened from the side menu; otherwise it opens
 * TemplateSpaceActivity and finishes. Every other mode first clears application flag 4, then opens
 * the template screen and finishes.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import org.evroren.twinme.ui.spaces.OnboardingSpaceActivity;
import org.evroren.twinme.ui.spaces.TemplateSpaceActivity;

public final class OnboardingSpaceClickListener implements View.OnClickListener {
    /**
     * Mode is fixed per listener, so each button gets its own instance.
     */
    public final byte mode;
    public final OnboardingSpaceActivity activity;

    public OnboardingSpaceClickListener(OnboardingSpaceActivity onboardingSpaceActivity, byte mode) {
        this.mode = mode;
        this.activity = onboardingSpaceActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte b = this.mode;
        OnboardingSpaceActivity onboardingSpaceActivity = this.activity;
        switch (b) {
            case 0:
                int i = OnboardingSpaceActivity.DEFAULT_UNUSED;
                onboardingSpaceActivity.closeOnboarding();
                return;
            case 1:
                // Opened from the side menu, the screen just closes instead of moving on to the
                // template screen.
                if (onboardingSpaceActivity.fromSideMenu) {
                    onboardingSpaceActivity.closeOnboarding();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(onboardingSpaceActivity, TemplateSpaceActivity.class);
                onboardingSpaceActivity.startActivity(intent);
                onboardingSpaceActivity.finish();
                return;
            default:
                // Clearing the flag before leaving keeps the change even though the activity
                // finishes right after.
                onboardingSpaceActivity.twinmeApplication.setFlag(4, false);
                Intent intent2 = new Intent();
                intent2.setClass(onboardingSpaceActivity, TemplateSpaceActivity.class);
                onboardingSpaceActivity.startActivity(intent2);
                onboardingSpaceActivity.finish();
                return;
        }
    }
}
