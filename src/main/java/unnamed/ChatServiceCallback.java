package unnamed;

import java.util.List;

/**
 * Takes the answer of one ChatService step, marks that step done and runs the machine again.
 */
public final class ChatServiceCallback implements SubscriptionMarker, ValueConsumer, RequestResultCallback {
    public final ChatService service;
    public final byte kind;

    public ChatServiceCallback(ChatService service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    /**
     * kind 0 answers the spaces (bit 2), 1 the contacts (8) and 2 the groups (32) of the current
     * space, which are kept, 3 the conversations (128) found, whose ids are tracked from then on, and any other kind one descriptor
     * (1024), after which the next queued item becomes current.
     */
    @Override
    public void accept(Object value) {
        ChatService chatService = this.service;
        switch (this.kind) {
            case 0:
                if (chatService.space == null) {
                    chatService.space = chatService.twinmeContext.currentSpace;
                }
                chatService.state |= 2;
                break;
            case 1:
                chatService.members.clear();
                chatService.keep(value);
                chatService.state |= 8;
                break;
            case 2:
                chatService.keep(value);
                chatService.state |= 32;
                break;
            case 3:
                chatService.conversations.clear();
                if (value != null) {
                    for (Object item : (List) value) {
                        ConversationEvent conversation = (ConversationEvent) item;
                        chatService.trackedIds.add(conversation.getId());
                        if (!chatService.conversations.contains(conversation)) {
                            chatService.conversations.add(conversation);
                        }
                    }
                }
                chatService.state |= 128;
                break;
            default:
                chatService.state |= 1024;
                chatService.nextItem();
                break;
        }
        chatService.runStateMachine();
    }

    /**
     * A failed descriptor load goes to onError with operation 512, which skips that item; any
     * other failure goes to onError with the step's request bit.
     */
    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (errorCode != ErrorCode.SUCCESS) {
            int[] operations = {1, 4, 16, 64, 512};
            this.service.onError(operations[Math.min(this.kind, 4)], errorCode, null);
            return;
        }
        accept(result);
    }
}
