/*
 * Runnable that reports completion to an EventListenerAdapter, passing 0L with the stored
 * descriptor and group id. Every type value makes the same onComplete call.
 */
package unnamed;

import java.util.UUID;

public final class DelayedUpdateTask implements Runnable {

    public final byte type;

    /**
     * Receives the callback on whichever thread runs this task; a null manager makes run throw
     * NullPointerException.
     */
    public final EventListenerAdapter manager;

    public final GroupDescriptor descriptor;

    public final UUID groupId;

    public DelayedUpdateTask(EventListenerAdapter groupManager, GroupDescriptor descriptor,
                             UUID groupId, byte type) {
        this.type = type;
        this.manager = groupManager;
        this.descriptor = descriptor;
        this.groupId = groupId;
    }

    @Override
    public final void
    run() {
        final byte type = this.type;
        final UUID groupId = this.groupId;
        final GroupDescriptor descriptor = this.descriptor;
        final EventListenerAdapter manager = this.manager;
        switch (type) {
            case 0:
                manager.onComplete(0L, descriptor, groupId);
                return;
            default:
                manager.onComplete(0L, descriptor, groupId);
        }
    }
}
