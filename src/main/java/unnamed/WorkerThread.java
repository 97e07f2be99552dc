package unnamed;

import android.os.Process;

import java.util.concurrent.locks.ReentrantLock;

public final class WorkerThread extends Thread {

    /**
     * Set by the constructor used. 0 runs the TaskQueue loop; 1 and 2 run the given Runnable at
     * lowered priority.
     */
    public final byte mode;

    public WorkerThread(String str) {

        super(str);

        this.mode = 0;
    }

    public WorkerThread(Runnable runnable) {

        super(runnable);

        this.mode = 1;
    }

    public WorkerThread(String str, Runnable runnable) {

        super(runnable, str);

        this.mode = 2;
    }

    @Override
    public final void run() {

        switch (this.mode) {

            case 0:

                    while (true) {

                        // An interrupt does not end the loop; only the removed-task marker does.
                        try {

                            ReentrantLock lock = TaskQueue.lock;

                            lock.lock();

                            TaskQueue task;

                            try {

                                task = ThemeUtils.takeTask();

                                // Receiving TaskQueue.removedTask ends this worker, and the marker
                                // is cleared while the lock is still held.
                                if (task == TaskQueue.removedTask) {

                                    TaskQueue.removedTask = null;

                                    break;
                                }

                            } finally {

                                lock.unlock();
                            }

                            // The task runs after the lock is released, so other threads can take
                            // tasks meanwhile.
                            if (null != task) {

                                task.process();
                            }
                        } catch (InterruptedException ignored) {
                        }
                    }

                break;

            case 1:

                    Process.setThreadPriority(9);

                    super.run();

                break;

            default:

                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                super.run();
        }
    }
}
