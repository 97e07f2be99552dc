package unnamed;

/**
 * Answers a step of a PairInviteTask2 that makes a contact from an invitation, chosen by mode:
 * 0 the peer twincode refreshed, 1 the peer avatar made, 2 the contact made, 3 and 4 the contact's
 * lookup, 5 the invitation sent. What a step brings is kept by its kind (the lookup's first answers
 * are not), the step's done bit is set and the task runs again; a failure goes to the task under the
 * step's start bit.
 */
public final class InviteStepCallback implements RequestResultCallback {
    private static final int[] START_BITS = {0x01, 0x04, 0x10, 0x40, 0x40, 0x100};

    public final PairInviteTask2 task;
    public final byte mode;

    public InviteStepCallback(PairInviteTask2 task, byte mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        PairInviteTask2 task = this.task;
        int startBit = START_BITS[mode];
        if (errorCode != ErrorCode.SUCCESS) {
            task.handleError(startBit, errorCode, null);
            return;
        }
        if (mode == 3) {
            // The lookup answers twice; the second answer ends the step.
            return;
        }
        if (mode == 1 && result instanceof ConversationItemRef) {
            task.groupIds = result;
        } else if (result instanceof Contact) {
            task.pendingIds = result;
            // The contact made comes with its factory: the twincodes that the invitation names.
            Contact contact = (Contact) result;
            // The contact belongs to the space of the invitation, kept as its row's owner.
            contact.space = task.conversation;
            task.owner.services.repositoryService.updateObject(contact, (status, updated) -> { });
            task.request = new IdentityKey(contact.getTwincodeInbound().factoryId, contact.getTimestamp(), contact.getTwincodeInbound(),
                    contact.getTwincodeOutbound(), null);
        } else if (result instanceof IdentityKey) {
            task.request = result;
        }
        task.state |= startBit << 1;
        task.execute();
    }
}
