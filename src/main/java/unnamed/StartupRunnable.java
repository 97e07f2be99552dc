package unnamed;

/**
 * The job manager's first work after it is made (mode 2): the pending tasks are planned and the
 * alarm set.
 */
public final class StartupRunnable implements Runnable {

    public final AlarmJobManager manager;
    public final byte mode;

    public StartupRunnable(AlarmJobManager manager, byte mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void run() {
        manager.updateTasks();
        manager.scheduleAlarm(ManagerTask.ALARM_JOB_ID);
    }
}
