package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers a step of a PairInviteTask2 that deletes a space, chosen by mode: 0 to 3 bring the
 * contacts, groups, invitations and call receivers of the space, 4 to 6 end the deletion of its
 * avatar, of the space and of its profile. Each sets the step's done bit and runs the task again.
 */
public final class SpaceDeleteCallback implements RequestResultCallback {
    private static final int[] START_BITS = {0x01, 0x20, 0x400, 0x8000, 0x800000, 0x200000, 0x2000000};
    private static final int[] DONE_BITS = {0x02, 0x40, 0x800, 0x10000, 0x1000000, 0x400000, 0x4000000};

    public final PairInviteTask2 task;
    public final byte mode;

    public SpaceDeleteCallback(PairInviteTask2 task, byte mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        PairInviteTask2 task = this.task;
        if (errorCode != ErrorCode.SUCCESS && errorCode != ErrorCode.ITEM_NOT_FOUND) {
            task.handleError(START_BITS[mode], errorCode, null);
            return;
        }
        if (mode <= 3 && result instanceof List) {
            Object[] lists = {task.subject, task.peerTwincode, task.peerSchema, task.peerName};
            ((ArrayList) lists[mode]).addAll((List) result);
        }
        task.state |= DONE_BITS[mode];
        task.execute();
    }
}
