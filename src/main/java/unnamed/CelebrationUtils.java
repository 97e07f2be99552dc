package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import mobi.skred.app.R;

/**
 * Celebrates a moment of the app, such as a transfer received, with a short message; one at a time.
 */
public final class CelebrationUtils {

    private static Toast current;

    /**
     * Takes the celebration on screen away, if there is one.
     */
    public static void reset() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    /**
     * Shows the celebration of the given type over the activity.
     */
    public static void show(CelebrationType type, Activity activity, Context application) {
        if (type == CelebrationType.CONGRATULATIONS && !activity.isFinishing()) {
            reset();
            current = Toast.makeText(application, R.string.application_congratulations, Toast.LENGTH_LONG);
            current.show();
        }
    }
}
