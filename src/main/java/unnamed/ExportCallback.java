package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The answer to a step of an ExportExecutor; kind picks the step: 0 a peer twincode, 1 the group,
 * 2 the groups, 3 the owner space, 4 the contact, 5 the contacts and 6 the groups of the space,
 * 7 the spaces. A success keeps the result, sets the step's done bit and lets the export go on;
 * an error goes to the executor's handleError under the step's start bit.
 */
public final class ExportCallback implements RequestResultCallback {
    private static final int[] START_BITS = {0x4000, 4, 4, 0x20, 0x80, 0x200, 0x800, 1};
    private static final int[] DONE_BITS = {0x8000, 8, 8, 0x40, 0x100, 0x400, 0x1000, 2};

    public final ExportExecutor executor;
    public final byte kind;

    public ExportCallback(ExportExecutor executor, byte kind) {
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object result) {
        ExportExecutor executor = this.executor;
        if (errorCode != ErrorCode.SUCCESS) {
            executor.handleError(START_BITS[this.kind], errorCode, null);
            return;
        }
        switch (this.kind) {
            case 0:
                executor.resultsById.put(executor.currentRequest.uuid, result);
                // The next request starts over; after the last one the gate stays open.
                if (!executor.requests.isEmpty()) {
                    executor.currentRequest = (ContactUuidPair) executor.requests.remove(executor.requests.size() - 1);
                    executor.doneFlags &= ~0xc000;
                    executor.runStateMachine();
                    return;
                }
                break;
            case 1:
                executor.resources = result == null ? null : Collections.singletonList(result);
                break;
            case 3:
                executor.currentItem = (Space) result;
                break;
            case 4:
                executor.descriptors = result == null ? null : Collections.singletonList(result);
                break;
            case 5:
                executor.descriptors = (List) result;
                break;
            case 2:
            case 6:
                executor.resources = (List) result;
                break;
            default:
                executor.pendingItems = result == null ? null : new ArrayList((List) result);
                break;
        }
        executor.doneFlags |= DONE_BITS[this.kind];
        executor.runStateMachine();
    }
}
