package unnamed;

import java.lang.ref.ReferenceQueue;

/** The loop that hands every cache entry whose request was collected back to its registry. */
public final class DispatchQueue implements Runnable {
    public final MultiHandler registry;
    public final byte kind;

    public DispatchQueue(MultiHandler registry, byte kind) {
        this.registry = registry;
        this.kind = kind;
    }

    @Override
    public void run() {
        ReferenceQueue queue = (ReferenceQueue) this.registry.holder;
        while (true) {
            try {
                this.registry.onEntryReleased((LoaderEntry) queue.remove());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
