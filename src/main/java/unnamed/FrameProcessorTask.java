/*
 * Runnable that hands a processor and a list of frames to one of three static methods of
 * SimpleGlFrameProcessor, picked by kind, so that call can be passed around as a task.
 */
package unnamed;

import androidx.media3.effect.SimpleGlFrameProcessor;

import java.util.List;

public final class FrameProcessorTask implements Runnable {

    public final byte kind;
    public final List frames;
    public final SimpleGlFrameProcessor processor;

    public FrameProcessorTask(SimpleGlFrameProcessor processor, List frames) {

        // The two-argument constructor always uses kind 0.
        this.kind = (byte) 0;
        this.frames = frames;
        this.processor = processor;
    }

    public FrameProcessorTask(SimpleGlFrameProcessor processor, List frames, byte kind) {

        this.kind = kind;
        this.processor = processor;
        this.frames = frames;
    }

    @Override
    public final void run() {

        byte kind = this.kind;
        List frames = this.frames;
        SimpleGlFrameProcessor processor = this.processor;
        switch (kind) {
            case 0:
                SimpleGlFrameProcessor.q(processor, frames);
                return;
            case 1:
                SimpleGlFrameProcessor.g(processor, frames);
                return;
            // Every kind other than 0 or 1 takes this branch.
            default:
                SimpleGlFrameProcessor.f(processor, frames);
                return;
        }
    }
}
