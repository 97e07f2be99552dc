package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Holds the splash screen of an activity until the activity removes it.
 */
public abstract class SplashScreenHandler {

    public final Activity activity;

    public SplashScreenHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The view that shows the splash screen.
     */
    public abstract ViewGroup getPlatformView();

    /**
     * Takes the splash screen off the window.
     */
    public abstract void removeSplash();

    /**
     * Called once the activity was created, before its splash screen shows.
     */
    public abstract void onStart();
}
