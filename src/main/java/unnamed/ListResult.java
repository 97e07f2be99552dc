/*
 * Immutable value holding a list of items, the Connection2 they came from, a filtered flag and the
 * callback to notify. The constructor stores each reference as given.
 */
package unnamed;

import java.util.List;

public final class ListResult extends BaseResult {
    public final Connection2 source;
    public final List items;
    public final boolean filtered;
    public final RequestResultCallback callback;

    public ListResult(Connection2 value, List values, boolean filtered, RequestResultCallback callback) {
        this.items = values;
        this.source = value;
        this.filtered = filtered;
        this.callback = callback;
    }
}
