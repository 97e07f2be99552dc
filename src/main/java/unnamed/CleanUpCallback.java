package unnamed;

import org.evroren.twinme.ui.cleanupActivity.CleanUpActivity;

/**
 * Hears the clean-up service for the clean-up screen that started it.
 */
public final class CleanUpCallback {
    public final CleanUpActivity activity;

    public CleanUpCallback(CleanUpActivity activity) {
        this.activity = activity;
    }
}
