/*
 * Looks up a conversation descriptor by its id when run and passes it to the message service's
 * observer on the UI thread.
 */
package unnamed;

/**
 * Kind 5: a descriptor of the message's conversation was played; the message screen shows it.
 */
public final class AttachmentTask implements Runnable {
    public final MessageService service;
    public final DescriptorId descriptorId;
    public final byte kind;

    public AttachmentTask(MessageService service, DescriptorId descriptorId, byte kind) {
        this.service = service;
        this.descriptorId = descriptorId;
        this.kind = kind;
    }

    @Override
    public void run() {
        Descriptor descriptor = service.twinmeContext.evroren.conversationService.findDescriptor(descriptorId);
        // Nothing is posted when the descriptor is missing or no observer is attached; the
        // observer must be a MessageObserver for the cast to succeed.
        if (descriptor != null && service.observer != null) {
            service.runOnUiThread(() -> ((MessageService.MessageObserver) service.observer).onDescriptorPlayed(descriptor));
        }
    }
}
