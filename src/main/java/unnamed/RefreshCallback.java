package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Answers a refresh step of a RefreshObjectExecutor or of a PairInviteTask, chosen by mode: 0 the
 * twincode refreshed, 1 the avatar requested (executor) or the peer twincode updated (task), 2 the
 * subject refreshed (executor) or pair::refresh invoked (task). A success sets the step's done bit
 * and runs the job again; a failure goes to the job under the step's start bit.
 */
public final class RefreshCallback implements RequestResultCallback {
    private static final int[] EXECUTOR_START_BITS = {1, 4, 16};
    private static final int[] TASK_START_BITS = {1, 2, 8};
    private static final int[] TASK_DONE_BITS = {0, 4, 16};

    public final Object job;
    public final byte mode;

    public RefreshCallback(Object job, byte mode) {
        this.job = job;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        if (job instanceof RefreshObjectExecutor) {
            RefreshObjectExecutor executor = (RefreshObjectExecutor) job;
            int startBit = EXECUTOR_START_BITS[mode];
            if (errorCode != ErrorCode.SUCCESS) {
                executor.handleError(startBit, errorCode, null);
                return;
            }
            if (mode == 2 && result instanceof List) {
                executor.updatedAttributes = (List) result;
                // The contact's peer twincode (the group's twincode) takes the changes, in its row too, and the contact (the group) its name and picture.
                Connection2 twincode = executor.twincode;
                if ((executor.contact != null || executor.group != null && executor.linkedObject == null) && twincode != null && !executor.updatedAttributes.isEmpty()) {
                    // A new picture (its id on the server) gets its row, whose image the avatar step fetches; a removed one leaves none.
                    AttributeNameValue avatar = AttributeNameValue.findByName("avatarId", executor.updatedAttributes);
                    if (avatar != null) {
                        executor.pendingAvatar = avatar.value == null ? null : executor.twinmeContext.services.imageService.imageStore.importImage(UUID.fromString(avatar.value.toString()), false, null, null, null, null);
                        twincode.avatarId = executor.pendingAvatar;
                        twincode.avatar = executor.pendingAvatar;
                    }
                    executor.twinmeContext.services.repositoryService.store.updateTwincode(twincode, twincode.mergeAttributes(executor.updatedAttributes, new ArrayList<>()), System.currentTimeMillis(), twincode.getFlags());
                    if (executor.contact != null) {
                        executor.contact.setPeerTwincodeOutbound(twincode);
                    } else {
                        synchronized (executor.group) {
                            executor.group.name = twincode.name;
                            executor.group.avatarId = twincode.avatarId;
                        }
                    }
                }
            }
            executor.state |= startBit << 1;
            executor.execute();
        } else {
            PairInviteTask task = (PairInviteTask) job;
            if (errorCode != ErrorCode.SUCCESS) {
                task.handleError(TASK_START_BITS[mode], errorCode, null);
                return;
            }
            if (mode == 0 && result instanceof ContactRef) {
                task.peerTwincode = (ContactRef) result;
            }
            task.steps |= TASK_DONE_BITS[mode];
            task.execute();
        }
    }
}
