/*
 * Schedules background tasks held in TaskQueue objects onto backend's executor. busyQueues holds
 * queues with pending future tasks and no running task, and readyQueues holds those whose active
 * task is running. nextTask hands out the earliest due head task or waits for one, runTask runs
 * it, and endTask moves its queue back. nextTask and scheduleQueue call wait or notify on this
 * object, so their callers must hold its monitor, as runTask does around endTask.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

public final class TaskRunner {
    public static final TaskRunner instance = new TaskRunner(new ActivityHolder(new NamedThreadFactory(DrawableUtils.appendToString(new StringBuilder(), ParseUtil.namePrefix, " TaskRunner"), true)));

    public final ActivityHolder backend;

    public final DispatchTask4 coordinatorRunnable;

    /**
     * True while one thread sits in wait() inside nextTask; coordinatorWakeUpAt is the nanoTime at
     * which it plans to wake.
     */
    public boolean coordinatorWaiting;

    public long coordinatorWakeUpAt;
    public int nextQueueName;

    public final ArrayList readyQueues;
    public final ArrayList busyQueues;

    public final static Logger logger = Logger.getLogger(TaskRunner.class.getName());

    public TaskRunner(ActivityHolder backend) {
        this.backend = backend;
        nextQueueName = 10000;
        readyQueues = new ArrayList();
        busyQueues = new ArrayList();
        coordinatorRunnable = new DispatchTask4(this, (byte) 15);
    }

    public final void endTask(BackgroundTask task, long endTime) {
        byte[] emptyBytes = ParseUtil.EMPTY_BYTES;
        TaskQueue taskQueue = task.queue;
        taskQueue.getClass();
        // Only the queue's active task may end; any other task reaches throwIllegalState with
        // "Check failed."
        if (taskQueue.activeTask == task) {
            boolean canceled = taskQueue.cancelActiveTask;
            taskQueue.cancelActiveTask = false;
            taskQueue.activeTask = null;
            readyQueues.remove(taskQueue);
            // endTime is the delay returned by runOnce; a value of -1, a cancel request or a
            // shut-down queue keeps the task from being scheduled again.
            if (endTime != -1 && !canceled && !taskQueue.shutdown) {
                taskQueue.scheduleAndDecide(task, endTime, true);
            }
            if (!taskQueue.futureTasks.isEmpty()) {
                busyQueues.add(taskQueue);
            }
            return;
        }
        Log2.throwIllegalState("Check failed.");
    }

    // Takes the first due task; otherwise waits until the earliest one is due.
    public final BackgroundTask nextTask() {
        byte[] emptyBytes = ParseUtil.EMPTY_BYTES;
        while (true) {
            if (busyQueues.isEmpty()) {
                return null;
            }
            long now = System.nanoTime();
            long minDelayNanos = Long.MAX_VALUE;
            int size = busyQueues.size();
            BackgroundTask readyTask = null;
            boolean multipleReadyTasks = false;
            for (int i = 0; i < size; i++) {
                // Each busy queue is non-empty, and its first future task is taken as its
                // earliest.
                BackgroundTask backgroundTask = ((TaskQueue) busyQueues.get(i)).futureTasks.get(0);
                long delayNanos = Math.max(0L, backgroundTask.nextExecuteNanoTime - now);
                if (delayNanos > 0) {
                    minDelayNanos = Math.min(delayNanos, minDelayNanos);
                } else {
                    // A second due task stops the scan early, and the flag later starts another
                    // coordinator run; for example, heads due at now-100 and now-50 both count.
                    if (readyTask != null) {
                        multipleReadyTasks = true;
                        break;
                    }
                    readyTask = backgroundTask;
                }
            }
            if (readyTask != null) {
                byte[] emptyBytes2 = ParseUtil.EMPTY_BYTES;
                readyTask.nextExecuteNanoTime = -1L;
                TaskQueue taskQueue = readyTask.queue;
                taskQueue.futureTasks.remove(readyTask);
                busyQueues.remove(taskQueue);
                taskQueue.activeTask = readyTask;
                readyQueues.add(taskQueue);
                // Another coordinator is started when more tasks are due, or when no thread is
                // waiting to watch the remaining busy queues.
                if (multipleReadyTasks || (!coordinatorWaiting && !busyQueues.isEmpty())) {
                    ((ThreadPoolExecutor) backend.executor).execute(coordinatorRunnable);
                }
                return readyTask;
            }
            // With a waiter already asleep, it is woken only if the new earliest delay ends before
            // its planned wake-up time.
            if (coordinatorWaiting) {
                if (minDelayNanos < coordinatorWakeUpAt - now) {
                    notify();
                }
                return null;
            }
            coordinatorWaiting = true;
            coordinatorWakeUpAt = now + minDelayNanos;
            try {
                // wait takes milliseconds plus leftover nanoseconds, so 2,500,000 ns becomes
                // wait(2, 500000).
                long waitMillis = minDelayNanos / 1000000;
                Long.signum(waitMillis);
                long waitNanos = minDelayNanos - (1000000 * waitMillis);
                if (waitMillis > 0 || minDelayNanos > 0) {
                    wait(waitMillis, (int) waitNanos);
                }
            } catch (InterruptedException unused) {
                // On interrupt, every task in both lists is cancelled and busy queues left empty
                // are dropped; then the loop scans again.
                for (int i = readyQueues.size() - 1; -1 < i; i--) {
                    ((TaskQueue) readyQueues.get(i)).cancelAll();
                }
                for (int i = busyQueues.size() - 1; -1 < i; i--) {
                    TaskQueue taskQueue = (TaskQueue) busyQueues.get(i);
                    taskQueue.cancelAll();
                    if (taskQueue.futureTasks.isEmpty()) {
                        busyQueues.remove(i);
                    }
                }
            } finally {
                coordinatorWaiting = false;
            }
        }
    }

    public final void scheduleQueue(TaskQueue taskQueue) {
        taskQueue.getClass();
        byte[] emptyBytes = ParseUtil.EMPTY_BYTES;
        BackgroundTask backgroundTask = taskQueue.activeTask;
        ArrayList queues = busyQueues;
        // A queue with a running task is left out here; endTask re-adds it when that task
        // finishes.
        if (backgroundTask == null) {
            boolean isEmpty = taskQueue.futureTasks.isEmpty();
            if (!isEmpty) {
                if (!queues.contains(taskQueue)) {
                    queues.add(taskQueue);
                }
            } else {
                queues.remove(taskQueue);
            }
        }
        // Either wakes the sleeping coordinator to re-evaluate, or starts one on the executor.
        if (coordinatorWaiting) {
            notify();
        } else {
            ((ThreadPoolExecutor) backend.executor).execute(coordinatorRunnable);
        }
    }

    public final TaskQueue newQueue() {
        int i;
        synchronized (this) {
            i = nextQueueName;
            nextQueueName = i + 1;
        }
        return new TaskQueue(this, BitFlags.describe(i, "Q"));
    }

    public final void runTask(BackgroundTask backgroundTask) {
        byte[] emptyBytes = ParseUtil.EMPTY_BYTES;
        Thread currentThread = Thread.currentThread();
        String name = currentThread.getName();
        // The worker thread carries the task's name while it runs and gets its old name back
        // afterwards, also when the task throws.
        currentThread.setName(backgroundTask.name);
        long delayNanos;
        try {
            delayNanos = backgroundTask.runOnce();
        } catch (Throwable th) {
            synchronized (this) {
                endTask(backgroundTask, -1L);
            }
            currentThread.setName(name);
            throw th;
        }
        synchronized (this) {
            endTask(backgroundTask, delayNanos);
        }
        currentThread.setName(name);
    }
}
