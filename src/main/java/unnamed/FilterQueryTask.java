package unnamed;

import java.util.List;

/**
 * Looks up, on the context's executor, the first space that a filter accepts (kind 0) and answers
 * with it; none found answers ITEM_NOT_FOUND.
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
                callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
            } else {
                callback.onResult(ErrorCode.SUCCESS, found.get(0));
            }
        });
    }
}
