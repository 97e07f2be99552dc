// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the served 22.0.0
// lacks the members the project's merged messaging code calls (23.x and 24.x were refused), so it is
// left off the class path. There is no push server behind this: tokens are made and kept on the
// device, and messages are what reaches the service as intents.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The messaging token of this app installation, made and kept on the device. */
public class FirebaseMessaging {
    private static final String STORE = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TIME = "token_time";
    private static final String KEY_AUTO_INIT = "auto_init";
    private static final long TOKEN_REFRESH_MS = TimeUnit.DAYS.toMillis(7);
    private static FirebaseMessaging instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "Firebase-Messaging-Task"));

    FirebaseMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        executor.execute(() -> e(this));
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** Gets the token: the stored one, else a new one. */
    public static void a(FirebaseMessaging messaging, TaskCompletionSource<String> source) {
        try {
            source.setResult(messaging.blockingGetToken(false));
        } catch (Exception e) {
            source.setException(e);
        }
    }

    /** Deletes the stored token. */
    public static void c(FirebaseMessaging messaging, TaskCompletionSource<Void> source) {
        try {
            messaging.store().edit().remove(KEY_TOKEN).remove(KEY_TIME).commit();
            source.setResult(null);
        } catch (Exception e) {
            source.setException(e);
        }
    }

    /** Replaces the token by a new one. */
    public static void d(FirebaseMessaging messaging, TaskCompletionSource<String> source) {
        try {
            source.setResult(messaging.blockingGetToken(true));
        } catch (Exception e) {
            source.setException(e);
        }
    }

    /** Makes a token at start when auto-init is on and none is stored. */
    public static void e(FirebaseMessaging messaging) {
        if (messaging.isAutoInitEnabled() && messaging.store().getString(KEY_TOKEN, null) == null) {
            messaging.blockingGetToken(false);
        }
    }

    /** Refreshes a token older than a week. */
    public static void b(FirebaseMessaging messaging) {
        long time = messaging.store().getLong(KEY_TIME, 0);
        if (time != 0 && System.currentTimeMillis() - time > TOKEN_REFRESH_MS) {
            messaging.blockingGetToken(true);
        }
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        executor.execute(() -> a(this, source));
        return source.getTask();
    }

    public Task<Void> deleteToken() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        executor.execute(() -> c(this, source));
        return source.getTask();
    }

    public boolean isAutoInitEnabled() {
        return store().getBoolean(KEY_AUTO_INIT, true);
    }

    public void setAutoInitEnabled(boolean enable) {
        store().edit().putBoolean(KEY_AUTO_INIT, enable).apply();
        if (enable) {
            executor.execute(() -> e(this));
        }
    }

    private synchronized String blockingGetToken(boolean refresh) {
        SharedPreferences store = store();
        String token = refresh ? null : store.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + ":" + context.getPackageName();
            store.edit().putString(KEY_TOKEN, token).putLong(KEY_TIME, System.currentTimeMillis()).commit();
        }
        return token;
    }

    private SharedPreferences store() {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }
}
