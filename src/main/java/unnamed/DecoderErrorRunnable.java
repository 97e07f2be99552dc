/*
 * Runnable that passes the stored processor and InterruptedException to one of two static
 * DefaultVideoFrameProcessor methods when run. The kind chosen at construction picks which one.
 */
package unnamed;

import androidx.media3.effect.DefaultVideoFrameProcessor;

// The kind selects which processor callback receives the error.
public final class DecoderErrorRunnable implements Runnable {

    public final byte kind;
    public final DefaultVideoFrameProcessor processor;
    public final InterruptedException error;

    public DecoderErrorRunnable(DefaultVideoFrameProcessor processor, InterruptedException error, byte kind) {

        this.kind = kind;
        this.processor = processor;
        this.error = error;
    }

    @Override
    public void run() {
        switch (kind) {
            // Kind 0 goes to c; every other kind, negative values included, goes to i.
            case 0 -> DefaultVideoFrameProcessor.c(processor, error);
            default -> DefaultVideoFrameProcessor.i(processor, error);
        }
    }
}
