/*
 * Runnable that passes a stored IqEnvelope to the conversation service's process method when run,
 * so that call can be queued as a task.
 */
package unnamed;

public final class DeferredItemTask implements Runnable {
    public final byte kind;
    public final ConversationServiceImpl target;
    public final IqEnvelope envelope;

    public DeferredItemTask(ConversationServiceImpl conversationService, IqEnvelope iqEnvelope, byte kind) {
        this.kind = kind;
        this.target = conversationService;
        this.envelope = iqEnvelope;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every kind value reaches the same call, process with the stored envelope.
        switch (this.kind) {
            case 0:
                this.target.process(this.envelope);
                return;
            default:
                this.target.process(this.envelope);
                return;
        }
    }
}
