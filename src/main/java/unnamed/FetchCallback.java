package unnamed;

/**
 * A fetch and the row that waits for it: a list screen's suggestion that shows the newest
 * descriptor of its conversation, or a conversations list row that takes its conversation. Built
 * with a filter, a count and a request id, it describes a fetch of a room's members, whose answer
 * comes back to the room's service by its request id.
 */
public final class FetchCallback implements RequestResultCallback, ListenerContract {
    public final Object owner;
    public final Object row;
    public final String filter;
    public final int count;
    public final long requestId;

    public FetchCallback(Object owner, Object row) {
        this.owner = owner;
        this.row = row;
        this.filter = null;
        this.count = 0;
        this.requestId = 0L;
    }

    public FetchCallback(String filter, int count, long requestId) {
        this.owner = null;
        this.row = null;
        this.filter = filter;
        this.count = count;
        this.requestId = requestId;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode != ErrorCode.SUCCESS || result == null) {
            return;
        }
        if (row instanceof SuggestionEntry) {
            ConnectionState state = (ConnectionState) owner;
            SuggestionEntry entry = (SuggestionEntry) row;
            // The row is redrawn only while the list is on a screen.
            if (state.activity != null) {
                entry.update(state.activity, (CacheEntry) result);
                state.update(entry.conversationId);
            }
        } else if (row instanceof ContactHolder) {
            ((ContactHolder) row).conversation = result;
        }
    }
}
