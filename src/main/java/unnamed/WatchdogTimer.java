package unnamed;

/**
 * A timer that calls its listener when the work it watches takes too long.
 */
public final class WatchdogTimer {

    /**
     * Told when the watched work timed out.
     */
    public interface Listener {
        void onTimeout();
    }
}
