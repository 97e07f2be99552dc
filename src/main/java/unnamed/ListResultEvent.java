/*
 * Pending request that only holds a target session, a list of results and a listener, all set once
 * at construction.
 */
package unnamed;

import java.util.ArrayList;

public final class ListResultEvent extends PendingRequest {
    public final SessionRef target;
    public final ArrayList items;
    public final CapabilityListener listener;

    public ListResultEvent(CapabilityListener listener,
                    SessionRef target,
                    ArrayList results) {

        this.target = target;
        this.items = results;
        this.listener = listener;
    }
}
