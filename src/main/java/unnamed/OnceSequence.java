/*
 * Wraps a sequence so it can be iterated only once: the first iterator call takes the wrapped
 * source and clears it, and any later call finds null and raises an illegal-state error.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements SequenceSource {

    public final AtomicReference source;

    public OnceSequence(SequenceSource sequenceSource) {

        this.source = new AtomicReference(sequenceSource);
    }

    @Override
    public final Iterator iterator() {

        // getAndSet makes taking the source atomic, so if two threads call at once only one gets
        // it.
        SequenceSource sequence = (SequenceSource)this.source.getAndSet((Object)null);
        if (sequence != null) {
            return sequence.iterator();
        } else {
            MultiModeAdapter.throwIllegalState("This sequence can be consumed only once.");
            return null;
        }
    }
}
