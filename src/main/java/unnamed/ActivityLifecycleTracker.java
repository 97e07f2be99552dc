package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.concurrent.Executor;

/**
 * Follows the application's activities for the job manager: the first one started brings the
 * application to the foreground, the last one stopped sends it to the background. It also measures
 * the period the manager reports on: the time since the last reset, and the part the device was
 * awake.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public final AlarmJobManager manager;
    public final Executor executor;
    private int startedCount;
    private long startRealtime;
    private long startUptime;

    public ActivityLifecycleTracker(AlarmJobManager manager, Executor executor) {
        this.manager = manager;
        this.executor = executor;
        reset();
    }

    public synchronized void reset() {
        startRealtime = SystemClock.elapsedRealtime();
        startUptime = SystemClock.uptimeMillis();
    }

    /**
     * Milliseconds since the reset, deep sleep included.
     */
    public synchronized long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startRealtime;
    }

    /**
     * Milliseconds since the reset that the device was awake.
     */
    public synchronized long getStableElapsedTime() {
        return SystemClock.uptimeMillis() - startUptime;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++startedCount == 1) {
            executor.execute(manager::onEnterForeground);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            executor.execute(manager::onEnterBackground);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
