package unnamed;

import java.util.ArrayList;

/**
 * A batch of events sent to the management service, kept until it is answered so that an offline
 * or timed-out batch can be queued again.
 */
public final class BatchRequest extends PendingRequest {

    public final ArrayList<NamedValues> events;

    public BatchRequest(ArrayList<NamedValues> events) {
        this.events = events;
    }
}
