package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of one TaskRunner queue: at most one runs at a time, the others wait in futureTasks
 * ordered by the time they are due. Its state is guarded by the runner's monitor.
 */
public final class TaskQueue {

    public final TaskRunner taskRunner;
    public final String name;
    public boolean shutdown;
    public BackgroundTask activeTask;
    public final List<BackgroundTask> futureTasks = new ArrayList<>();
    // Set when the active task is cancelable and was asked to stop; endTask then drops it.
    public boolean cancelActiveTask;

    public TaskQueue(TaskRunner taskRunner, String name) {
        this.taskRunner = taskRunner;
        this.name = name;
    }

    /**
     * Schedules the task to run after delayNanos. A shut down queue takes only tasks that may be
     * dropped, and drops them.
     */
    public void schedule(BackgroundTask task, long delayNanos) {
        synchronized (this.taskRunner) {
            if (this.shutdown) {
                if (task.cancelable) {
                    return;
                }
                throw new java.util.concurrent.RejectedExecutionException();
            }
            if (scheduleAndDecide(task, delayNanos, false)) {
                this.taskRunner.scheduleQueue(this);
            }
        }
    }

    /**
     * Puts the task in futureTasks by due time and tells whether it went to the front. A task
     * already scheduled earlier keeps its earlier time.
     */
    public boolean scheduleAndDecide(BackgroundTask task, long delayNanos, boolean recurrence) {
        task.initQueue(this);
        long now = System.nanoTime();
        long executeNanoTime = now + delayNanos;

        int existingIndex = this.futureTasks.indexOf(task);
        if (existingIndex != -1) {
            if (task.nextExecuteNanoTime <= executeNanoTime) {
                return false;
            }
            this.futureTasks.remove(existingIndex);
        }
        task.nextExecuteNanoTime = executeNanoTime;

        int insertAt = this.futureTasks.size();
        for (int i = 0; i < this.futureTasks.size(); i++) {
            if (this.futureTasks.get(i).nextExecuteNanoTime - now > delayNanos) {
                insertAt = i;
                break;
            }
        }
        this.futureTasks.add(insertAt, task);
        return insertAt == 0;
    }

    /**
     * Drops the cancelable waiting tasks and marks a cancelable active task to be dropped when it
     * ends. Tells whether the runner must look at the queue again.
     */
    public boolean cancelAll() {
        if (this.activeTask != null && this.activeTask.cancelable) {
            this.cancelActiveTask = true;
        }
        boolean tasksCanceled = false;
        for (int i = this.futureTasks.size() - 1; i >= 0; i--) {
            if (this.futureTasks.get(i).cancelable) {
                this.futureTasks.get(i).nextExecuteNanoTime = -1L;
                this.futureTasks.remove(i);
                tasksCanceled = true;
            }
        }
        return tasksCanceled;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
