// Stand-in for the unserved media3 module transformer (no version of it is served here).
package androidx.media3.transformer;

/** Tells its listener when no progress was made for too long. */
public final class WatchdogTimer {

    /** Told when the timer runs out. */
    public interface Listener {
        void onTimeout();
    }
}
