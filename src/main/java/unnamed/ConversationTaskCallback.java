package unnamed;

/**
 * Takes one step's result for a ConversationTask (mode 0 image, 1 object, 2 avatar copy, 3 receiver, 4 its failure) and runs the task on.
 */
public final class ConversationTaskCallback implements RequestResultCallback {

    public final ConversationTask task;
    public final byte mode;

    public ConversationTaskCallback(ConversationTask task, byte mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object obj) {
        ConversationTask task = this.task;
        boolean success = errorCode == ErrorCode.SUCCESS && obj != null;
        switch (this.mode) {
            case 0:
                // 0x02 is IMAGE_DOWNLOADED; the image id becomes the object's avatar.
                if (success) {
                    task.extraValues = (ConversationItemRef) obj;
                    task.stateFlags |= 0x02;
                    task.execute();
                    return;
                }
                task.handleError(0x01, errorCode, null);
                return;
            case 1:
                // 0x08 is CONVERSATION_CREATED. The engine's factory makes the receiver itself,
                // with its twincodes: it is the import's result too (0x40, 0x80).
                if (success && obj instanceof CallReceiver) {
                    task.callResult = (CallReceiver) obj;
                    task.stateFlags |= 0x08 | 0x40 | 0x80;
                    task.execute();
                    return;
                }
                if (success) {
                    task.conversationRecord = (Connection2) obj;
                    task.stateFlags |= 0x08;
                    task.execute();
                    return;
                }
                task.handleError(0x04, errorCode, null);
                return;
            case 2:
                // 0x20 is LOCAL_AVATAR_DONE.
                if (success) {
                    task.fallbackValues = (ConversationItemRef) obj;
                    task.stateFlags |= 0x20;
                    task.execute();
                    return;
                }
                task.handleError(0x10, errorCode, null);
                return;
            case 3:
                // 0x80 is CONVERSATION_IMPORTED.
                if (success) {
                    task.callResult = (CallReceiver) obj;
                    task.stateFlags |= 0x80;
                    task.execute();
                    return;
                }
                task.handleError(0x40, errorCode, null);
                return;
            default:
                task.handleError(0x40, errorCode, null);
        }
    }
}
