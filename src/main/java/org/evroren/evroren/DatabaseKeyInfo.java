package org.evroren.evroren;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

import org.evroren.evroren.util.LogSink;
import org.evroren.evroren.util.Utils;

/**
 * The key of the engine's database: the one kept in the application's preferences, or a new
 * random one (newKey) on the first start or when the kept one is lost.
 */
public final class DatabaseKeyInfo {
    private static final String LOG_TAG = "DatabaseKeyInfo";
    private static final String PREFERENCES = "EvrorenDatabase";
    private static final String KEY = "databaseKey";

    public final String key;
    public final boolean newKey;

    private DatabaseKeyInfo(String key, boolean newKey) {

        this.key = key;
        this.newKey = newKey;
    }

    /**
     * Reads the database key, or makes and keeps a new one. Null when there is no context or the
     * new key can't be kept.
     */
    public static DatabaseKeyInfo create(LogSink logSink, Evroren.EvrorenSettings settings) {

        Context context = Utils.getContext();
        if (context == null) {
            logSink.log(Log.ERROR, LOG_TAG, "no context for " + settings.applicationName);
            return null;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String key = preferences.getString(KEY, null);
        if (key != null && !key.isEmpty()) {
            return new DatabaseKeyInfo(key, false);
        }

        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        StringBuilder sb = new StringBuilder();
        for (byte value : random) {
            sb.append(String.format("%02x", value & 0xff));
        }
        key = sb.toString();
        if (!preferences.edit().putString(KEY, key).commit()) {
            logSink.log(Log.ERROR, LOG_TAG, "cannot keep the database key");
            return null;
        }
        logSink.log(Log.INFO, LOG_TAG, "new database key");
        return new DatabaseKeyInfo(key, true);
    }
}
