package unnamed;

import java.util.List;

/** A batch of log requests, in the order they are sent. */
public final class LogRequestBatchImpl implements LogRequestBatch {
    public final List logRequests;

    public LogRequestBatchImpl(List logRequests) {
        this.logRequests = logRequests;
    }
}
