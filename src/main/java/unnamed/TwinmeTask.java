/*
 * Runs one conversation request on the context's executor. The constructor captures the request
 * id, conversation, payload and kind. run() dispatches on the kind: kind 12 hands the payload to
 * the conversation service as a transient object.
 */
package unnamed;

/**
 * A conversation request run on the context's executor; kind 12 sends a typing action to the peer.
 */
public final class TwinmeTask implements Runnable {

    public final TwinmeContext twinmeContext;
    public final long requestId;
    public final ConversationEvent conversation;
    public final Object object;
    public final byte kind;

    public TwinmeTask(TwinmeContext twinmeContext, long requestId, ConversationEvent conversation, Object object, byte kind) {
        this.twinmeContext = twinmeContext;
        this.requestId = requestId;
        this.conversation = conversation;
        this.object = object;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 12:
                this.twinmeContext.evroren.conversationService.pushTransientObject(this.requestId, this.conversation, this.object);
                return;
            default:
                // Any other kind throws rather than being dropped, so a task built with a wrong
                // kind fails at once.
                throw new IllegalStateException("unknown task kind " + this.kind);
        }
    }
}
