package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists, on the context's executor, the invitations that a filter accepts (those with an
 * invitation code, or those whose code is still valid) and answers with them.
 */
public final class FilterQueryTask implements Runnable {
    public final TwinmeContext context;
    public final ProtocolHelper filter;
    public final RequestResultCallback callback;
    public final byte kind;

    public FilterQueryTask(TwinmeContext context, ProtocolHelper filter, RequestResultCallback callback, byte kind) {
        this.context = context;
        this.filter = filter;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        context.findObjects(PeerInfo.SCHEMA_ID, filter, (errorCode, result) -> {
            ArrayList accepted = new ArrayList();
            for (Object object : result == null ? new ArrayList() : (List) result) {
                if (filter.accepts(object)) {
                    accepted.add(object);
                }
            }
            callback.onResult(errorCode, accepted);
        });
    }
}
