/*
 * Batches queued items for processing on a background thread. enqueue adds an item under the
 * dispatcher's lock and, unless a flush is already scheduled, schedules one FlushTask on a
 * single-thread executor 10 ms later. The scheduled flag stays set after that, so later calls only
 * add to the queue until something clears it.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class EventDispatcher {
    public final ArrayList queue;
    public final Handler handler;
    public final ScheduledExecutorService executor;
    public final TwinmeContext peer;
    public final BaseCallActivity store;
    public final LayoutPassListener reporter;
    public boolean scheduled;
    public boolean flushing;
    public ArrayList pending;

    public EventDispatcher(BaseCallActivity store, TwinmeContext peer, LayoutPassListener reporter) {
        this.queue = new ArrayList();
        // new Handler() binds to the calling thread's Looper, so the constructor has to run on a
        // thread that has one.
        this.handler = new Handler();
        this.pending = null;
        this.store = store;
        this.peer = peer;
        this.reporter = reporter;
        this.executor = Executors.newSingleThreadScheduledExecutor();
    }

    public final void enqueue(ItemViewHolder event) {
        synchronized (EventDispatcher.this) {
            queue.add(event);
            if (!scheduled) {
                scheduled = true;
                executor.schedule(new FlushTask(this, (byte) 0), 10, TimeUnit.MILLISECONDS);
            }
        }
    }
}
