package unnamed;

public class ErrorHandler2 extends ErrorHandlerBase {
    /**
     * Every throwable is forwarded and reported as handled.
     */
    @Override
    public final boolean handleError(Throwable th) {
        ActionBarBase.handleCoroutineException(this.context, th);
        return true;
    }

    public ErrorHandler2(Pipeline pipeline, boolean z) {
        super(pipeline, z);
    }
}
