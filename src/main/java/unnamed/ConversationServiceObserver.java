package unnamed;

/**
 * Follows the conversation service for an invitation job: the descriptor made for one of its
 * requests ends that step, a failed request fails it.
 */
public final class ConversationServiceObserver extends EventListenerAdapter {
    public final InvitationJob job;
    public final byte kind;

    public ConversationServiceObserver(InvitationJob job, byte kind) {
        this.job = job;
        this.kind = kind;
    }

    @Override
    public void onResume(long requestId, ConversationEvent conversationEvent, CacheEntry descriptor) {
        int step = this.job.removeTimeout(requestId);
        if (step != 0) {
            this.job.state |= step << 1;
            this.job.onOperation();
        }
    }

    @Override
    public void onError(long requestId, ErrorCode errorCode, String errorParameter) {
        int step = this.job.removeTimeout(requestId);
        if (step != 0) {
            this.job.handleError(step, errorCode, errorParameter);
        }
    }
}
