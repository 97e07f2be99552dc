/*
 * Forwards a call descriptor to the service's listener when run. Type 0 calls setSpaceInfo, and
 * every other type calls onSpaceUpdated. When no listener is set, the task does nothing.
 */
package unnamed;

public final class ObserverTask implements Runnable {
    public final byte type;
    public final CallService2 owner;
    public final CallDescriptor descriptor;

    public ObserverTask(CallService2 service, CallDescriptor descriptor, byte type) {
        this.type = type;
        this.owner = service;
        this.descriptor = descriptor;
    }

    public final void run() {
        switch (type) {
            case 0: {
                // The listener is read when the task runs, not when it is built, so a listener set
                // or cleared in between is the one used.
                SpaceContentListener listener = owner.listener;

                if (listener != null) {
                    listener.setSpaceInfo(descriptor);
                }
                break;
            }
            case 1: {
                SpaceContentListener listener = owner.listener;

                if (listener != null) {
                    listener.onSpaceUpdated(descriptor);
                }
                break;
            }
            // Types 1 and above behave alike.
            default: {
                SpaceContentListener listener = owner.listener;

                if (listener != null) {
                    listener.onSpaceUpdated(descriptor);
                }
                break;
            }
        }
    }
}
