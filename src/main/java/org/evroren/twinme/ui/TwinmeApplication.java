package org.evroren.twinme.ui;

import android.app.Activity;

/**
 * What the screens ask of the application object.
 */
public interface TwinmeApplication {

    /**
     * Records the screen in front; null when it leaves the front.
     */
    void setCurrentActivity(Activity activity);
}
