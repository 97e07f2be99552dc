package org.evroren.evroren.job;

import unnamed.AlarmJobManager;

/**
 * The engine's job scheduler as the alarm receiver reaches it: runs jobs on the job manager's executor.
 */
public final class JobScheduler {

    private final AlarmJobManager manager;

    private JobScheduler(AlarmJobManager manager) {
        this.manager = manager;
    }

    /**
     * The scheduler of the running engine, or null while the engine has made no job manager.
     */
    public static JobScheduler getInstance() {
        AlarmJobManager manager = AlarmJobManager.instance;
        return manager == null ? null : new JobScheduler(manager);
    }

    /**
     * Runs the job on the manager's executor after delay milliseconds.
     */
    public void scheduleJob(long delay, Runnable job) {
        manager.scheduleDelayed(job, delay);
    }
}
