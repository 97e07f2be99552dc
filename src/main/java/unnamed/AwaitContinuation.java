/*
 * Picks the cause reported when this continuation is cancelled, preferring the awaited job's own
 * failure over the parent's cancellation.
 */
package unnamed;

public final class AwaitContinuation extends CancellableContinuationBase {
    public final CoroutineJob job;

    public AwaitContinuation(DelegateContinuation delegate, CoroutineJob job) {
        super(delegate, 1);
        this.job = job;
    }

    @Override
    public final Throwable getContinuationCancellationCause(CoroutineJob parent) {
        // A finishing job with a non-null root cause wins. Otherwise an exceptionally completed
        // job gives its cause, and failing both, the parent's cancellation exception is used.
        Object state = this.job.getState();
        if (state instanceof FinishingState) {
            Throwable rootCause = ((FinishingState) state).getRootCause();
            if (rootCause != null) {
                return rootCause;
            }
        }
        if (state instanceof ExceptionalCompletion) {
            return ((ExceptionalCompletion) state).cause;
        }
        return parent.getCancellationException();
    }

    @Override
    public final String getTypeName() {
        return "AwaitContinuation";
    }
}
