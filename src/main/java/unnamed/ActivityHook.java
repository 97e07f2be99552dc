package unnamed;

import android.app.Activity;

/**
 * Something that follows the activity that is shown now.
 */
public interface ActivityHook {

    void attach(Activity activity);
}
