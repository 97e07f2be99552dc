package unnamed;

import android.content.Intent;

/**
 * What runs a part of a screen: the screen (null once it is gone), and how it opens another one.
 */
public class BaseController {
    public HostActivity activity;

    /** Opens the screen of this class with the intent's extras, while the screen is there. */
    public void openActivity(Intent intent, Class<?> activityClass) {
        if (activity != null) {
            intent.setClass(activity, activityClass);
            activity.startActivity(intent);
        }
    }
}
