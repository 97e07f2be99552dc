package unnamed;

import java.util.ArrayList;

/** Hands the events queued in an EventDispatcher to its reporter on the main thread, as one batch. */
public final class FlushTask implements Runnable {
    public final EventDispatcher dispatcher;
    public final byte kind;

    public FlushTask(EventDispatcher dispatcher, byte kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public void run() {
        final EventDispatcher dispatcher = this.dispatcher;
        final ArrayList batch;
        // Events that arrive from now on start a new batch and a new delay.
        synchronized (dispatcher) {
            batch = new ArrayList(dispatcher.queue);
            dispatcher.queue.clear();
            dispatcher.pending = batch;
            dispatcher.scheduled = false;
        }
        dispatcher.handler.post(() -> {
            dispatcher.flushing = true;
            try {
                dispatcher.reporter.process(batch);
            } finally {
                dispatcher.flushing = false;
            }
        });
    }
}
