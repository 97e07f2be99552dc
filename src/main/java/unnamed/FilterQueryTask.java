package unnamed;

import java.util.List;

/**
 * Looks up, on the context's executor, the first space that a filter accepts (kind 0) and answers
 * with it; none found answers null.
 */
public final class FilterQueryTask implements Runnable {
    public final TwinmeContext context;
    public final ProtocolHelper filter;
    public final ResultCallback4 callback;
    public final byte kind;

    public FilterQueryTask(TwinmeContext context, ProtocolHelper filter, ResultCallback4 callback, byte kind) {
        this.context = context;
        this.filter = filter;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        context.findSpaces(filter, (errorCode, result) -> {
            if (errorCode != ErrorCode.SUCCESS) {
                callback.onResult(errorCode, null);
                return;
            }
            List found = (List) result;
            if (found == null || found.isEmpty()) {
                // None is an answer: the steps go on without a space.
                callback.onResult(ErrorCode.SUCCESS, null);
            } else {
                callback.onResult(ErrorCode.SUCCESS, found.get(0));
            }
        });
    }
}
