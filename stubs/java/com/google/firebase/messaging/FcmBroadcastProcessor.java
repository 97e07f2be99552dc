// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the served 22.0.0
// lacks the members the project's merged messaging code calls (23.x and 24.x were refused), so it is
// left off the class path. There is no push server behind this: tokens are made and kept on the
// device, and messages are what reaches the service as intents.
package com.google.firebase.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Hands a received broadcast to the app's messaging service. */
public class FcmBroadcastProcessor {
    // Results of process: the service was started, could not be started in the background, or
    // was reached by binding instead.
    static final int STARTED = -1;
    static final int ILLEGAL_STATE = 402;
    static final int BOUND = 403;

    private final Context context;

    public FcmBroadcastProcessor(Context context) {
        this.context = context;
    }

    /** The result once the service was reached by binding. */
    public static Object c(Task task) {
        return BOUND;
    }

    /** Falls back to binding when the start failed for the background limits; else keeps the result. */
    public static Object d(Task task) {
        if (!task.isSuccessful() || ((Integer) task.getResult()) != ILLEGAL_STATE) {
            return task;
        }
        return Tasks.forResult(null).continueWith(Runnable::run, FcmBroadcastProcessor::c);
    }

    /** Starts the messaging service with the intent. */
    public Task<Integer> process(Intent intent) {
        int result;
        try {
            Intent service = new Intent(intent).setPackage(context.getPackageName());
            ComponentName started = context.startService(service);
            result = started != null ? STARTED : 404;
        } catch (IllegalStateException e) {
            result = ILLEGAL_STATE;
        }
        return Tasks.forResult(result).continueWithTask(Runnable::run, task -> (Task<Integer>) d(task));
    }
}
