/*
 * A multi-step request guarded by a timeout. Each step registered through addTimeout gets a fresh
 * request id from the manager and is pushed onto a linked list of pending responses. An answer is
 * matched back to its step id by removeTimeout before execute runs the next pass. Losing the
 * connection or an offline error pauses the operation until restart; any other error, or a
 * timeout, marks it finished and reports through the manager under the operation's own request id.
 */
package unnamed;

public abstract class TimeoutOperation extends TimeoutTask {

    public int attempts;

    public boolean paused;

    /**
     * Volatile, so a finished mark set on one thread is visible to others.
     */
    public volatile boolean finished;

    public boolean resumable;

    public boolean completed;

    public final TwinmeContext owner;

    public final long requestId;

    /**
     * Head of the pending step list, newest first, and null when nothing is pending.
     */
    public BackendResponse pendingTimeouts;

    public TimeoutOperation(TwinmeContext twinmeContext, long requestId, long timeout) {
        super(twinmeContext, timeout);
        this.attempts = 0;
        this.paused = false;
        this.finished = false;
        this.resumable = true;
        this.requestId = requestId;
        this.completed = false;
        this.owner = twinmeContext;
    }

    @Override
    public final void onDisconnected() {
        this.paused = true;
        this.running = false;
    }

    @Override
    public void onError() {
        this.completed = true;
        this.paused = false;
        super.onError();
    }

    @Override
    public void onReady() {
        super.onReady();
        // When the operation is not resumable, readiness runs it again at once.
        if (!this.resumable) {
            this.execute();
        }
    }

    @Override
    public final void onTimeout() {
        // A timeout after completion is ignored.
        if (!this.completed) {
            this.complete(ErrorCode.TIMEOUT_ERROR);
        }
    }

    @Override
    public void complete(ErrorCode errorCode) {
        this.remove();
        this.markFinished();
        // Reports TIMEOUT_ERROR to the manager under the operation's request id.
        this.manager.fireOnError(this.requestId, ErrorCode.TIMEOUT_ERROR, null);
    }

    @Override
    public final void onConversationText(long requestId, ErrorCode errorCode, String errorParameter) {
        int operationId = this.removeTimeout(requestId);
        // Only an answer matching a pending step is handled; an unknown or already removed id
        // yields 0 and is ignored.
        if (operationId > 0) {
            handleError(operationId, errorCode, errorParameter);
            this.execute();
        }
    }

    public void handleError(int id, ErrorCode errorCode, String errorParameter) {
        // Offline is not final: the operation pauses and waits for restart to resume it.
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            this.paused = true;
        } else {
            this.markFinished();
            this.manager.fireOnError(this.requestId, errorCode, errorParameter);
        }
    }

    public void markFinished() {
        this.finished = true;
        this.remove();
    }

    public final long newOperation(int id) {
        return addTimeout(id);
    }

    public final long newRequestId(int id) {
        return addTimeout(id);
    }

    /**
     * A step was answered: the operation runs its next pass.
     */
    public void onOperation() {
        execute();
    }

    public final long addTimeout(int id) {
        long newRequestId = this.manager.newRequestId();
        // New entries go at the head. Example: registering steps 1 then 2 leaves step 2 first and
        // step 1 after it, each with its own manager id.
        this.pendingTimeouts = new BackendResponse(id, newRequestId, this.pendingTimeouts);
        return newRequestId;
    }

    public final int removeTimeout(long requestId) {
        BackendResponse prev = null;
        // Unlinks the first entry with this request id; a match at the head moves pendingTimeouts
        // itself.
        for (BackendResponse current = this.pendingTimeouts; current != null; current = current.next) {
            if (current.requestId == requestId) {
                if (prev != null) {
                    prev.next = current.next;
                } else {
                    this.pendingTimeouts = current.next;
                }
                return current.operationId;
            }
            prev = current;
        }
        // 0 signals that no pending step had this request id.
        return 0;
    }

    /**
     * The connection is back: a paused operation goes on from the step it was at.
     */
    public void restart() {
        this.paused = false;
        this.execute();
    }
}
