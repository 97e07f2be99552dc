package unnamed;

import android.app.Activity;

/**
 * The screen that a list's rows hand their clicks to.
 */
public final class ActivityLink {

    public final Activity activity;

    public ActivityLink(Activity activity) {
        this.activity = activity;
    }
}
