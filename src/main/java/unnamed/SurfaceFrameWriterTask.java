/*
 * Defers a call into SurfaceHolderFrameWriter with a task and an executor, so that the call can be
 * posted as a Runnable. Kind 0 calls v, and any other kind calls o.
 */
package unnamed;

import androidx.media3.common.video.SurfaceHolderFrameWriter;

import java.util.concurrent.Executor;

public final class SurfaceFrameWriterTask implements Runnable {
    public final byte kind;
    public final Executor executor;
    public final Runnable task;
    /**
     * Arguments are kept as given, and nothing runs until run is called.
     */
    public SurfaceFrameWriterTask(Executor executor,Runnable task,byte kind){
        this.kind = kind;
        this.executor = executor;
        this.task = task;
    }
    @Override
    public final void run(){
        switch (this.kind){
            case 0 -> {
                Executor executor = this.executor;
                SurfaceHolderFrameWriter.v(task,executor);
            }
            default -> {
                Executor executor = this.executor;
                SurfaceHolderFrameWriter.o(task,executor);
            }
        }
    }
}
