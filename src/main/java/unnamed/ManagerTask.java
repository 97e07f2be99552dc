package unnamed;

/**
 * Work the job manager does later on its executor: mode 0 checks the pending work once the
 * application is in the background, mode 5 plans the alarm for the next deadline.
 */
public final class ManagerTask implements Runnable {

    /** The job that the alarm starts. */
    public static final int ALARM_JOB_ID = 1234;

    public final AlarmJobManager manager;
    public final byte mode;

    public ManagerTask(AlarmJobManager manager, byte mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 0) {
            manager.flushPending();
        } else {
            manager.scheduleAlarm(ALARM_JOB_ID);
        }
    }
}
