/*
 * Serves several buttons of the external-call onboarding screen with one class. The byte action
 * fixed at construction picks each click's effect. Every effect is delegated to the activity's
 * closeOnboarding or continueOnboarding, with the activity's own state deciding the outcome.
 */
package unnamed;

import android.view.View;

import org.evroren.twinme.ui.externalCallActivity.OnboardingExternalCallActivity;

public final class OnboardingExternalCallClickListener implements View.OnClickListener {
    public final byte action;
    public final OnboardingExternalCallActivity activity;

    public OnboardingExternalCallClickListener(OnboardingExternalCallActivity onboardingExternalCallActivity, byte b) {
        this.action = b;
        this.activity = onboardingExternalCallActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte b = this.action;
        OnboardingExternalCallActivity onboardingExternalCallActivity = this.activity;
        // Action 0 always closes. Action 1 closes only once a close was requested and otherwise
        // continues. Any other action clears flag 2 in uiState and then continues.
        switch (b) {
            case 0:
                int flags = OnboardingExternalCallActivity.DEFAULT_FLAGS;
                onboardingExternalCallActivity.closeOnboarding();
                return;
            case 1:
                // closeRequested is read at click time, so the same button switches from
                // continuing to closing once a close has been requested.
                if (onboardingExternalCallActivity.closeRequested) {
                    onboardingExternalCallActivity.closeOnboarding();
                    return;
                } else {
                    onboardingExternalCallActivity.continueOnboarding();
                    return;
                }
            default:
                // The flag is cleared before continuing, so continueOnboarding already sees flag 2
                // as false.
                onboardingExternalCallActivity.uiState.setFlag(2, false);
                onboardingExternalCallActivity.continueOnboarding();
                return;
        }
    }
}
