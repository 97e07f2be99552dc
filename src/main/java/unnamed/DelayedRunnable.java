/*
 * Runnable base that carries a millisecond time and a repeat flag.
 */
package unnamed;

public abstract class DelayedRunnable implements Runnable {
    public long timeMillis;
    public boolean repeating;

    public DelayedRunnable(long timeMillis, boolean repeating) {
        this.timeMillis = timeMillis;
        this.repeating = repeating;
    }
}
