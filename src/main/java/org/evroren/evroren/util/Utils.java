package org.evroren.evroren.util;

import android.content.Context;

/**
 * Holds the application context that the engine's parts without one of their own use.
 */
public final class Utils {

    private static volatile Context applicationContext;

    private Utils() {
    }

    public static void init(Context context) {

        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {

        return applicationContext;
    }
}
