/*
 * Implements release by atomically decrementing an int counter field on the given state through a
 * field updater, and returns the value after the decrement.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicFieldDecrementer extends UriUtils {
    public final AtomicIntegerFieldUpdater counterUpdater;

    public AtomicFieldDecrementer(AtomicReferenceFieldUpdater referenceUpdater, AtomicIntegerFieldUpdater counterUpdater) {

        this.counterUpdater = counterUpdater;
    }

    @Override
    public final int release(CompositeFutureCombiner state) {

        return this.counterUpdater.decrementAndGet(state);
    }

}
