/*
 * Reads engine settings from the private EvrorenSettings preferences through one lazily built
 * shared instance; each read looks up the context again through Utils.getContext().
 */
package org.evroren.evroren.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.evroren.evroren.EvrorenSettingsAccess;
import org.evroren.evroren.util.Utils;

/**
 * The engine's settings, kept in the application's preferences.
 */
public final class SettingsManager implements EvrorenSettingsAccess {

    private static final String PREFERENCES = "EvrorenSettings";
    private static final String OFFLINE_MODE = "offlineMode";

    private static volatile SettingsManager instance;

    public static SettingsManager getInstance() {

        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check stops two threads from each building an instance.
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    private SettingsManager() {
    }

    private SharedPreferences getPreferences() {

        Context context = Utils.getContext();
        return context == null ? null : context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isOfflineMode() {

        SharedPreferences preferences = getPreferences();
        // False when no context is available or offlineMode was never stored.
        return preferences != null && preferences.getBoolean(OFFLINE_MODE, false);
    }
}
