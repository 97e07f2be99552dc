/*
 * Base for a task that sends requests through a TwinmeContext and tracks each outstanding one in a
 * singly linked list of BackendResponse entries. Each entry is keyed by a request id from the
 * context and holds an operation value. When an error reply arrives for a key, the matching entry
 * is unlinked, the error is handled and execute runs again. An offline error only marks the task
 * suspended. Any other error registers the task and reports the error under the task's own
 * requestId.
 */
package unnamed;

public abstract class DelayedTask extends EvrorenEventObserver {

    public final TwinmeContext dispatcher;
    public final long requestId;
    public BackendResponse pendingEntries;
    public int retryCount;
    public  boolean suspended;
    public  volatile boolean executing;

    public abstract void execute();

    public DelayedTask(long requestId, TwinmeContext twinmeContext, String s) {
        super();
        this.retryCount= 0;
        this.suspended= false;
        this.executing= false;
        this.dispatcher = twinmeContext;
        this.requestId = requestId;
        System.currentTimeMillis();
    }

    @Override
    public void onReady() {
        this.execute();
    }

    @Override
    public final void onDisconnected() {
        this.suspended= true;
    }

    /**
     * Unlinks the first entry with this key and returns its operationId, or returns 0 when no
     * entry matches.
     */
    public final int removeByKey(final long key) {
        BackendResponse previous= null;
        for (BackendResponse entry= this.pendingEntries; entry != null; ) {
            final BackendResponse next= entry.next;
            if (entry.requestId == key) {
                if (previous == null) {
                    this.pendingEntries= next;
                } else {
                    previous.next= next;
                }
                return entry.operationId;
            }
            previous= entry;
            entry= next;
        }
        return 0;
    }


    public final long addEntry(final int value) {
        long key = dispatcher.nextRequestId();
        // New entries are pushed at the head, so the list runs newest first.
        this.pendingEntries= new BackendResponse(value, key, this.pendingEntries);
        return key;
    }

    public void handleError(final int value, final ErrorCode errorCode, final String errorParameter) {
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            suspended = true;
        } else {
           markExecuting();
           dispatcher.fireOnError(requestId, errorCode, errorParameter);
        }
    }

    public void unregister() {
        dispatcher.unregisterTask(this);
    }

    public void markExecuting() {
        this.executing= true;
        dispatcher.registerTask(this);
    }

    @Override
    public final void onConversationText(final long key, final ErrorCode errorCode, final String errorParameter) {
        final int value= removeByKey(key);
        // Only a positive operation value is handled; 0 is also what an unknown key returns.
        if (value > 0) {
                handleError(value, errorCode, errorParameter);
                execute();
        }
    }
}
