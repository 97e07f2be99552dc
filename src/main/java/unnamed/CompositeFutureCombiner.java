/*
 * Combines several input futures into one future whose result is an unmodifiable list of their
 * values in input order. Each completing input calls onFutureCompleted, which decrements a shared
 * remaining counter. When that counter reaches zero, the values of all non-cancelled inputs are
 * stored by index and completeWithValues publishes the list. If the combined future is cancelled,
 * afterDone forwards the cancellation to every input with the same interrupt flag.
 */
package unnamed;

import java.util.Collections;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;

public final class CompositeFutureCombiner extends FutureBase {

    public static final LazyLogger logger= new LazyLogger(CompositeFutureCombiner.class);

    public ImmutableSeq futures;
    public List values;

    @Override
    public final void afterDone() {
        super.afterDone();
        // The fields are cleared before inputs are cancelled, so later callbacks find null and
        // store nothing.
        final ImmutableSeq localFutures= this.futures;
        this.futures= null;
        this.values= null;
        if (this.isCancelled() & localFutures != null) {
            final boolean wasInterrupted= this.wasInterrupted();

            for (Iterator iterator= localFutures.createIterator(); iterator.hasNext(); ) {
                Future future= (Future) iterator.next();
                future.cancel(wasInterrupted);
            }
        }

    }

    public final void onFutureCompleted(ImmutableSeq localFutures) {
        int remaining= helper.decrementRemaining(this);
        // A negative count means more completions were reported than there are inputs, and the
        // state check rejects it.
        MiscUtils.checkStateObject(remaining >= 0, "Less than 0 remaining futures");
        if (remaining == 0) {
                if (localFutures != null) {
                int index= 0;
                    // index follows iteration order, so each value lands in its own input's slot;
                    // a cancelled input leaves its slot as it was.
                    for (Iterator iterator= localFutures.createIterator(); iterator.hasNext(); ++index) {
                        Future future= (Future) iterator.next();
                    if (!future.isCancelled()) {
                        try {
                            Object value= FontResultCallback.getDone(future);
                            List localValues= this.values;
                            if (localValues != null) {
                                localValues.set(index, new ResultHolder(value));
                            }
                        } catch (ExecutionException executionException) {
                            // Unwraps the ExecutionException so the handler sees the input's own
                            // failure.
                            handleInputFailure(executionException.getCause());
                        } catch (Throwable throwable) {
                            handleInputFailure(throwable);
                        }
                    }
                }
            }

            this.value= null;
            completeWithValues();
            this.futures= null;
            this.values= null;
        }

    }

    public final void completeWithValues() {
        List localValues= this.values;
        if (localValues != null) {
                int capacity= localValues.size();
                ArgumentChecks.checkCapacity(capacity, "initialArraySize");
                ArrayList arrayList= new ArrayList(capacity);

                for (Iterator iterator= localValues.iterator(); iterator.hasNext(); ) {
                    ResultHolder holder= (ResultHolder) iterator.next();
                    // A slot without a holder becomes null in the result list.
                    arrayList.add(holder != null ? holder.value : null);
                }

                this.set(Collections.unmodifiableList(arrayList));
            }
    }

    public final void handleInputFailure(Throwable throwable) {
        throwable.getClass();
        // Only Errors are logged, as SEVERE; other failures are not recorded here.
        if (throwable instanceof Error) {
            logger.getLogger().log(Level.SEVERE, "Input Future failed with Error", throwable);
        }

    }


    @Override
    public final String pendingToString() {
        final ImmutableSeq localFutures= this.futures;
            return (localFutures != null) ? "futures=" + localFutures : super.pendingToString();
    }
}
