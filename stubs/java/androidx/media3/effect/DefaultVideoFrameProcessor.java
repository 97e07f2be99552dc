// Stand-in for the unserved media3 module effect (no version of it is served here).
package androidx.media3.effect;

/** Processes video frames; an interrupted wait stops it. */
public final class DefaultVideoFrameProcessor {
    public InterruptedException interruption;
    public boolean released;

    /** Interrupted while it waited to flush: keeps the interruption and the thread's flag. */
    public static void c(DefaultVideoFrameProcessor processor, InterruptedException e) {
        processor.interruption = e;
        Thread.currentThread().interrupt();
    }

    /** Interrupted while it waited to release: released all the same. */
    public static void i(DefaultVideoFrameProcessor processor, InterruptedException e) {
        processor.interruption = e;
        processor.released = true;
        Thread.currentThread().interrupt();
    }
}
