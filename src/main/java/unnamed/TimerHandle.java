package unnamed;

import java.util.concurrent.Future;

/**
 * A task of the job manager that runs at its deadline when its kind allows: 0 always, 1 in the
 * foreground, 2 with a network, 3 and 4 with a network in the foreground. Cancelling it drops it
 * from the manager.
 */
public final class TimerHandle implements Runnable {

    public final AlarmJobManager manager;
    public final String name;
    public final Runnable task;
    public final int kind;
    public final long deadline;
    public Future future;

    public TimerHandle(AlarmJobManager manager, String name, Runnable task, int kind, long deadline) {
        this.manager = manager;
        this.name = name;
        this.task = task;
        this.kind = kind;
        this.deadline = deadline;
    }

    /**
     * A task to run as soon as possible, whatever the state.
     */
    public TimerHandle(AlarmJobManager manager, Runnable task) {
        this(manager, task.getClass().getSimpleName(), task, 0, System.currentTimeMillis());
    }

    @Override
    public void run() {
        synchronized (manager) {
            future = null;
            manager.pendingJobs.remove(this);
        }
        task.run();
    }

    public void cancel() {
        manager.removeTask(this);
    }

    @Override
    public String toString() {
        return "TimerHandle[" + name + " kind=" + kind + " deadline=" + deadline + "]";
    }
}
