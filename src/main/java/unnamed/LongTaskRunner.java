package unnamed;

/**
 * Kind 5: a stream reached the given time; its pending player checks its position again.
 */
public final class LongTaskRunner implements Runnable {
    public final Streamer streamer;
    public final long time;
    public final byte kind;

    public LongTaskRunner(Streamer streamer, long time, byte kind) {
        this.streamer = streamer;
        this.time = time;
        this.kind = kind;
    }

    @Override
    public void run() {
        PlayerListener task = streamer.pendingTask;
        if (task != null) {
            task.scheduleCheck(0L);
        }
    }
}
