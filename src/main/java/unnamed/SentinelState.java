package unnamed;

/** A marker state of a running task's slot (done, interrupting), told apart by identity only. */
public final class SentinelState implements Runnable {
    public final byte kind;

    public SentinelState(byte kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // A marker stands in the slot where a runner would be; it is never run for work.
    }

    @Override
    public String toString() {
        return this == AsyncFutureTask.DONE ? "DONE" : this == AsyncFutureTask.INTERRUPTING ? "INTERRUPTING" : "SentinelState";
    }
}
