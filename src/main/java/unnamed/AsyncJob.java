package unnamed;

/**
 * An operation of steps with a deadline, run against the context; some of its jobs name the
 * context serviceContext.
 */
public abstract class AsyncJob extends TimeoutOperation {
    public final TwinmeContext serviceContext;

    public AsyncJob(TwinmeContext twinmeContext, long requestId, long timeout) {
        super(twinmeContext, requestId, timeout);
        this.serviceContext = twinmeContext;
    }
}
