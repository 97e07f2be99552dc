package unnamed;

import android.os.Process;

public final class WorkerThread extends Thread {

    /**
     * Set by the constructor used. 1 and 2 run the given Runnable at lowered priority; 0, which no
     * caller makes, runs none.
     */
    public final byte mode;

    public WorkerThread(String name) {

        super(name);

        this.mode = 0;
    }

    public WorkerThread(Runnable runnable) {

        super(runnable);

        this.mode = 1;
    }

    public WorkerThread(String name, Runnable runnable) {

        super(runnable, name);

        this.mode = 2;
    }

    @Override
    public final void run() {

        switch (this.mode) {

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
