package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the onboarding screens that page through illustrated steps above a sliding panel.
 */
public abstract class OnboardingActivityBase extends AnimatedPanelActivity {

    // The steps shown, in order; the screen fills it in setUpViews.
    public final List<Object> steps = new ArrayList<>();
}
