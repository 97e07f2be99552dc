/*
 * Base class for operations that must finish by a deadline. enqueue adds the task to the manager's
 * sorted timeoutTasks set. Under the manager's lock, one scheduled job is kept aimed at the
 * earliest deadline; remove takes the task out and then moves or cancels that job. When the job
 * runs this task, run calls onTimeout, which calls complete; in this class complete only calls
 * remove. Connection callbacks drive the work: onReady connects if needed, and onError marks the
 * task running and calls execute.
 */
package unnamed;

public abstract class TimeoutTask extends EvrorenEventObserver implements Comparable, Runnable {
    public final long creationTime;
    public final long deadline;
    /**
     * The deadline, as the job manager reads it.
     */
    public final long expireTime;
    public final TwinmeContext manager;
    public boolean running;
    public int state;

    public TimeoutTask(TwinmeContext manager, long timeout) {
        super();
        this.manager = manager;
        // A request id from the manager, used as the tie-breaker so tasks with equal deadlines
        // keep the order in which they were issued.
        this.creationTime = manager.newRequestId();
        // A timeout of zero or less means no deadline, since Long.MAX_VALUE sorts after every real
        // one; a 5000 ms timeout at time 1,000,000 gives a deadline of 1,005,000.
        this.deadline = timeout <= 0L ? 0x7FFFFFFFFFFFFFFFL : System.currentTimeMillis() + timeout;
        this.expireTime = this.deadline;
        this.running = false;
    }

    // Orders by deadline, then by creation order.
    @Override
    public final int compareTo(Object o) {
        TimeoutTask other = (TimeoutTask) o;
        if (this.deadline < other.deadline) {
            return -1;
        }
        if (this.deadline > other.deadline) {
            return 1;
        }
        if (this.creationTime != other.creationTime) {
            return this.creationTime < other.creationTime ? -1 : 1;
        }
        return 0;
    }

    @Override
    public void onDisconnected() {
        // Only clears running; the task stays queued with its deadline.
        this.running = false;
    }

    @Override
    public void onError() {
        this.running = true;
        this.execute();
    }

    @Override
    public void onReady() {
        if (!this.manager.isConnected()) {
            this.manager.connect();
        }
    }

    public void complete(ErrorCode errorCode) {
        this.remove();
    }

    public void onTimeout() {
        this.complete(ErrorCode.TIMEOUT_ERROR);
    }

    /**
     * The job manager runs the task when its time is up.
     */
    @Override
    public void run() {
        this.onTimeout();
    }

    public abstract void execute();

    public final void remove() {
        TwinmeContext manager = this.manager;
        // The set, firstTimeoutTask and timeoutJob change together under the manager's lock;
        // onOperationRemoved runs after the lock is released.
        synchronized (manager) {
            manager.timeoutTasks.remove(this);
            // When the set is empty, the first task is cleared and the job cancelled, so nothing
            // fires.
            if (manager.timeoutTasks.isEmpty()) {
                manager.firstTimeoutTask = null;
                if (manager.timeoutJob != null) {
                    manager.timeoutJob.cancel();
                    manager.timeoutJob = null;
                }
            } else {
                TimeoutTask first = manager.timeoutTasks.first();
                // The job is moved only when the earliest task changes, so removing a later task
                // keeps the current job.
                if (first != manager.firstTimeoutTask) {
                    if (manager.timeoutJob != null) {
                        manager.timeoutJob.cancel();
                    }
                    manager.firstTimeoutTask = first;
                    manager.timeoutJob = manager.jobService.scheduleJob("Action timeout", new TwinmeContextRunnable(manager, (byte) 4), first.deadline, 3);
                }
            }
        }
        manager.onOperationRemoved(this);
    }

    public final void enqueue() {
        TwinmeContext manager = this.manager;
        synchronized (manager) {
            // A task the set already holds is not scheduled again, and onOperationAdded is not
            // called.
            if (!manager.timeoutTasks.add(this)) {
                return;
            }
            TimeoutTask first = manager.timeoutTasks.first();
            // A new task with an earlier deadline takes over: the old job is cancelled, and a new
            // one is set for its deadline.
            if (first != manager.firstTimeoutTask) {
                if (manager.timeoutJob != null) {
                    manager.timeoutJob.cancel();
                }
                manager.firstTimeoutTask = first;
                manager.timeoutJob = manager.jobService.scheduleJob("Action timeout", new TwinmeContextRunnable(manager, (byte) 4), first.deadline, 1);
            }
        }
        manager.onOperationAdded(this);
    }
}
