/*
 * Error handler that passes any throwable, with its context, to
 * ActionBarBase.handleCoroutineException and reports it as handled by returning true.
 */
package unnamed;

public class PipelineErrorHandler extends ErrorHandlerBase {
    @Override
    public final boolean handleError(Throwable th) {
        ActionBarBase.handleCoroutineException(this.context, th);
        return true;
    }

    public PipelineErrorHandler(Pipeline pipeline, boolean z) {
        super(pipeline, z);
    }
}
