/*
 * Runnable that replays a call on owner later. Mode 0 calls owner.onPause(0, request, callback),
 * and any other mode calls owner.onTimeout with the same arguments plus a trailing 1. The three
 * references are fixed at construction.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class DeferredTask implements Runnable {
    public final byte mode;
    @NonNull
    public final EventListenerAdapter owner;
    @NonNull
    public final MemberConversation request;
    @NonNull
    public final CallDescriptor callback;

    public DeferredTask(@NonNull EventListenerAdapter owner, @NonNull MemberConversation request, @NonNull CallDescriptor callback, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    private static final byte ON_PAUSE = 0;

    @Override
    public void run() {
        switch (mode) {
            case ON_PAUSE:
                owner.onPause(0, request, callback);
                break;
            default:
                owner.onTimeout(0, request, callback, 1);
        }
    }
}
