/*
 * Runs a scheduled job through the shared AlarmJobManager singleton and keeps that manager in a
 * field for the stop and timeout callbacks. A start with no manager ends the job at once, and a
 * start with no active session finishes it with a retry. Otherwise the manager's counters, pending
 * task and state are updated under its lock, a Wi-Fi lock token and a 4-second timeout check are
 * set up if missing, and the session's job starts, with a follow-up task run 5 seconds later. A
 * stop or a timeout both reach onJobStopped with the job id.
 */
package org.evroren.evroren.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import unnamed.ActionTask;
import unnamed.AlarmJobManager;
import unnamed.JobTimeoutTask;
import unnamed.TwinmeContext;

public class AlarmJobService extends JobService {
    public static final int defaultFlags = 0;

    /**
     * Set on each start and read by onStopJob and onTimeout; stays null until a start finds a
     * manager.
     */
    @Nullable
    public AlarmJobManager scheduler;

    @Override
    public final boolean onStartJob(@NonNull JobParameters parameters) {

        final AlarmJobManager manager = AlarmJobManager.instance;
        scheduler = manager;
        if (manager == null) {

            // Returning false tells the system no work remains, so onStopJob is not called for
            // this job.
            return false;
        }

        int jobId = parameters.getJobId();
        final ActionTask job = new ActionTask(this, parameters, (byte) 23);

        final TwinmeContext twinmeContext = manager.getActiveSession();
        if (twinmeContext == null) {

            // Finishes at once and asks for a retry, as onStopJob does, so the job is not kept in
            // progress while no session is active.
            jobFinished(parameters, true);
            return true;
        }

        // Holding the manager's monitor keeps these updates together for any other code that locks
        // the same manager.
        synchronized (manager) {
            manager.pending = true;
            manager.lastJobId = jobId;
            manager.pendingTask = job;
            manager.lastOffset++;
            manager.runCount++;
            manager.lastUseTime = System.currentTimeMillis();
            if (manager.inForeground) {
                manager.interactiveCount++;
            }
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (powerManager != null && powerManager.isDeviceIdleMode()) {
                manager.idleCount++;
            }
            // States 1 and 4 are left as they are; any other state becomes 3.
            if (manager.state != 1 && manager.state != 4) {
                manager.state = 3;
            }

            // Acquires only when no token is held, so repeated starts keep a single token.
            if (manager.currentToken == null) {
                manager.currentToken = manager.acquireWifiLock();
            }

            // While the network is available, arm the job timeout check once.
            if (manager.networkAvailable && manager.timeoutFuture == null) {
                manager.timeoutFuture = manager.executor.schedule(new JobTimeoutTask(manager, (byte) 2), 4000L, TimeUnit.MILLISECONDS);
            }
        }

        twinmeContext.startJob();

        manager.executor.schedule(new ActionTask(manager, twinmeContext, (byte) 24), 5L, TimeUnit.SECONDS);

        return true;
    }

    @Override
    public final boolean onStopJob(@NonNull JobParameters parameters) {

        final AlarmJobManager manager = scheduler;
        if (manager != null) {
            manager.onJobStopped(parameters.getJobId());
        }

        // Returning true asks the system to reschedule the stopped job.
        return true;
    }

    @Override
    public final void onTimeout(int jobId) {

        final AlarmJobManager manager = scheduler;
        if (manager != null) {
            manager.onJobStopped(jobId);
        }
    }

    @Override
    public final void onNetworkChanged(@NonNull JobParameters params) {
    }
}
