// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the served 22.0.0
// lacks the members the project's merged messaging code calls (23.x and 24.x were refused), so it is
// left off the class path. There is no push server behind this: tokens are made and kept on the
// device, and messages are what reaches the service as intents.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A service that handles each start intent on its own thread and stops when none is left. */
public abstract class EnhancedIntentService extends Service {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "Firebase-Messaging-Intent-Handle"));
    private final Object lock = new Object();
    private int lastStartId;
    private int runningTasks;

    /** Handles the intent, then completes the source whatever happened. */
    public static void a(EnhancedIntentService service, Intent intent, TaskCompletionSource<Void> source) {
        try {
            service.handleIntent(intent);
        } finally {
            source.setResult(null);
        }
    }

    /** Called when the handling of an intent is over. */
    public static void b(EnhancedIntentService service, Intent intent, Task<Void> task) {
        service.finishTask(intent);
    }

    public abstract void handleIntent(Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (lock) {
            lastStartId = startId;
            runningTasks++;
        }
        if (intent == null) {
            finishTask(null);
            return START_NOT_STICKY;
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        executor.execute(() -> a(this, intent, source));
        Task<Void> task = source.getTask();
        task.addOnCompleteListener(Runnable::run, done -> b(this, intent, done));
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    private void finishTask(Intent intent) {
        synchronized (lock) {
            runningTasks--;
            if (runningTasks == 0) {
                stopSelfResult(lastStartId);
            }
        }
    }
}
