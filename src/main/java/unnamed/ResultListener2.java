/*
 * Serves two separate roles through its two constructors. Built with a CallReceiverService and a
 * mode, it is the result callback for one step of that service: a success sets that step's flag
 * and calls advance, and an error goes to the service's onError with the mode. Built with a
 * GroupState, it observes that group's events: it clears started-but-unfinished flags after a
 * disconnect, matches request ids to loaded spaces or failures, and refreshes the state. The
 * fields of the other role stay null, so each object must only be used in the role it was built
 * for.
 */
package unnamed;

import java.util.ArrayList;

public final class ResultListener2 extends EvrorenEventObserver implements Runnable, RequestResultCallback {

    public final GroupState primary;
    public final GroupState secondary;
    // A step of a CallReceiverService: 0 the context is ready, 1 the receiver created, 2 the
    // receiver loaded by its id (the screen is told), 3 the connection requested.
    public CallReceiverService service;
    public byte mode;

    public ResultListener2(CallReceiverService service, byte mode) {

        // Chaining to the group constructor with null leaves primary and secondary null, since
        // final fields must be assigned on this path too.
        this((GroupState) null);
        this.service = service;
        this.mode = mode;
    }

    @Override
    public final void run() {

        // run sets flag 0x200 and advances, so the service can be moved on without a result.
        this.service.pendingFlags |= 0x200;
        this.service.advance();
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object obj) {

        // Any code other than SUCCESS goes to the service with this mode; no flag is set and
        // advance is not called.
        if (errorCode != ErrorCode.SUCCESS) {
            this.service.onError(this.mode, errorCode, null);
            return;
        }
        // Modes 1 and 2 both store the receiver as peer but set different flags, and mode 2 also
        // posts a CallReceiverRunnable of kind 2 with the peer. Every other mode, 0 and 3
        // included, sets 0x80000.
        if (this.mode == 1) {
            this.service.peer = (CallReceiver) obj;
            this.service.pendingFlags |= 2;
        } else if (this.mode == 2) {
            this.service.peer = (CallReceiver) obj;
            this.service.pendingFlags |= 8;
            this.service.post(new CallReceiverRunnable(this.service, this.service.peer, (byte) 2));
        } else {
            this.service.pendingFlags |= 0x80000;
        }
        this.service.advance();
    }

    public ResultListener2(GroupState primary) {

        this.primary = primary;
        this.secondary = primary;
    }

    @Override
    public final void onDisconnected() {

        this.secondary.disconnected = true;
    }

    @Override
    public final void onError() {

        // After a disconnect, a step marked started (bit 4 or 16) but not done (bit 8 or 32) has
        // its started bit cleared: flags 4 become 0, while 12 stays 12.
        GroupState service = this.secondary;
        if (service.disconnected) {

            service.disconnected = false;
            if ((service.flags & 4) != 0 && (service.flags & 8) == 0) {

                service.flags &= ~4;
            }

            if ((service.flags & 16) != 0 && (service.flags & 32) == 0) {

                service.flags &= ~16;
            }
        }

        // refresh runs after every error, whether or not a disconnect came first.
        service.refresh();
    }

    @Override
    public final void onReady() {

        this.secondary.refresh();
    }

    @Override
    public final void onFileDescriptorUpdated(long requestId, Space space) {

        // Only ids this state is waiting on are handled; the remove both checks and consumes the
        // id, so a repeated notice is ignored.
        if (this.primary.requests.remove(requestId) != null) {

            // Bit 128 lets the matching below run only once; later matched ids just refresh.
            if ((this.primary.flags & 128) == 0) {

                this.primary.flags |= 128;
                for (int i = this.primary.items.size(); i > 0; ) {

                    ImageData imageData = (ImageData) this.primary.items.get(--i);
                    if (space.imageData == imageData) {

                        imageData.space = space;
                        ImageData sImageData = space.imageData;
                        if (sImageData == null || sImageData.priority < imageData.priority) {

                            space.setImageData(imageData);
                        }

                        if (this.primary.pending == null) {

                            this.primary.pending = new ArrayList();
                        }

                        this.primary.pending.add(imageData);
                    }
                }

                ImageData imageData2 = space.imageData;
                if (imageData2 != null) {

                    this.primary.items.remove(imageData2);
                }

                // Only the current space is stored as primary.space and announced through the
                // three events.
                if (this.primary.context.isCurrentSpace(space)) {

                    this.primary.space = space;
                    this.primary.context.services.events.notify(ChangeKind.SPACE_CHANGED, space);
                    this.primary.context.services.events.notify(ChangeKind.SPACE_UPDATED, space);
                    this.primary.context.services.events.notify(ChangeKind.SPACE_DELETED, space);
                }

                this.primary.spaces.add(space);
                // While items remain, bits 64 and 128 (mask 192) are cleared, so a later matched
                // id can run the matching again.
                if (!this.primary.items.isEmpty()) {
                    this.primary.flags &= ~192;
                }
            }

            this.primary.refresh();
        }
    }

    @Override
    public final void onConversationText(long requestId, ErrorCode errorCode, String errorMessage) {

        GroupState service = this.secondary;
        // A matched id is removed and its operation id reported as failed with the code and
        // message; unknown ids are ignored.
        Integer operationId = service.requests.remove(requestId);
        if (operationId != null) {

            service.onRequestFailed(operationId, errorCode, errorMessage);
            service.refresh();
        }
    }

    /**
     * The call receiver that the job created: the step succeeded with it.
     */
    public final void accept(CallReceiver receiver) {
        // Goes through onResult, so the step's flag and the advance follow as for any success.
        onResult(ErrorCode.SUCCESS, receiver);
    }
}
