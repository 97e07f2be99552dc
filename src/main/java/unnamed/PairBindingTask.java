/*
 * A DeferredRequest with two modes, chosen by the constructor and recorded in kind. Mode 0 binds
 * the call receiver's handle through the certificate service and reports to a binding callback.
 * Mode 1 unbinds through the conversation service for a contact. Both modes use state bit 0x200000
 * as "step started" and 0x400000 as "step done": execute starts the step once, returns while it is
 * pending, and reaches super.execute only when the step is done or there is nothing to do.
 * notifyObservers then queues ObserverEvents on the context's executor for each registered
 * observer.
 */
package unnamed;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PairBindingTask extends DeferredRequest {
    /**
     * 0 or 1, set by the constructor; each switch sends any other value down the same path as 0.
     */
    public final byte kind;
    /**
     * Mode 0 holds the receiver's handle, which execute uses as an ImageRowId. Mode 1 holds the
     * contact's peer twincode id, or null when there is none, in which case the unbind step is
     * skipped.
     */
    public final Object cachedHandle;
    /**
     * Mode 0 holds the binding callback, used as a RequestResultCallback. Mode 1 holds the
     * contact's twincodeOutbound, which notifyObservers reads as a UUID.
     */
    public final Object callback;

    public PairBindingTask(TwinmeContext context, long requestId, CallReceiver callReceiver, BindingCallback bindingCallback) {
        // Mode 0 passes no initial callback id and a fixed timeout of 15 × 1000 = 15000.
        super(context, requestId, callReceiver, null, 15L * 1000L);

        this.kind = (byte) 0x0;
        this.cachedHandle = callReceiver.getHandle();
        this.callback = bindingCallback;
    }

    public PairBindingTask(TwinmeContext context, long requestId, Contact contact, UUID initialCallback, long timeoutSeconds) {
        super(context, requestId, contact, initialCallback, timeoutSeconds);

        this.kind = (byte) 0x1;
        this.cachedHandle = contact.hasPeerTwincode() ? contact.peerTwincodeId : null;
        this.callback = contact.twincodeOutbound;
    }

    @Override
    public final void onError() {
        switch (kind) {
            default:
            case 0:
                // While paused, a step that was started but not finished loses its started bit, so
                // the next execute starts it again: 0x200000 becomes 0, while 0x600000 is left as
                // is. The mask 0xFFDFFFFF clears only bit 0x200000.
                if (paused) {
                    int state = this.state;

                    // Clear the 0x200000 step flag unless the step was also marked done with 0x400000.
                    if ((state & 0x200000) != 0 && (state & 0x400000) == 0)
                        this.state = state & 0xFFDFFFFF;
                }

                super.onError();
                return;
            case 1:
                if (paused) {
                    int state = this.state;

                    // Clear the 0x200000 step flag unless the step was also marked done with 0x400000.
                    if ((state & 0x200000) != 0 && (state & 0x400000) == 0)
                        this.state = state & 0xFFDFFFFF;
                }

                super.onError();
        }
    }

    @Override
    public final void execute() {
        switch (kind) {
            default:
            case 0:
                // A finished request does nothing on further execute calls.
                if (!this.finished) {
                    ImageRowId certificate = ((ImageRowId) cachedHandle);

                    // Without a certificate there is no bind step, and the request goes straight
                    // to super.execute.
                    if (certificate != null) {
                        int state = this.state;

                        if ((state & 0x200000) == 0) { // Start the step once and wait for its callback.
                            this.state = state | 0x200000;

                            // The TaggedCallback with tag 0xC receives the bind result for this
                            // task; execute returns here and runs again later.
                            owner.services.certificateService.bindCertificate(certificate, new TaggedCallback(this, (byte) 0xC));
                            return;
                        }
                        // Wait while the started step is not done.
                        if ((state & 0x400000) == 0)
                            return;
                    }

                    // Reached when there is no certificate, or once 0x400000 marks the bind as
                    // done.
                    super.execute();
                }
                return;
            case 1:
                if (!this.finished) {
                    Connection2 conn = ((Connection2) cachedHandle);

                    if (conn != null) {
                        int state = this.state;

                        if ((state & 0x200000) == 0) { // Start the unbind once and wait for its callback.
                            this.state = state | 0x200000;

                            // The TaggedCallback with tag 0xD receives the unbind result for this
                            // task.
                            owner.services.conversationService.unbind(conn, 0x2, "pair::unbind", null, new TaggedCallback(this, (byte) 0xD));
                            return;
                        }
                        // Wait while the started unbind is not done.
                        if ((state & 0x400000) == 0)
                            return;
                    }

                    super.execute();
                }
        }
    }

    @Override
    public final void handleError(int mask, ErrorCode error, String msg) {
        switch (kind) {
            default:
            case 0:
                // Base handling always runs first. The callback then gets the error with a null
                // result, except for EVROREN_OFFLINE, ITEM_NOT_FOUND and EXPIRED, which are not
                // passed to it.
                super.handleError(mask, error, msg);
                if (error != ErrorCode.EVROREN_OFFLINE && error != ErrorCode.ITEM_NOT_FOUND && error != ErrorCode.EXPIRED) {
                    RequestResultCallback callback = (RequestResultCallback) this.callback;

                    if (callback != null) {
                        callback.onResult(error, null);
                    }
                }
                return;
            case 1:
                // A missing or expired item on the unbind step counts as done.
                if ((error == ErrorCode.ITEM_NOT_FOUND || error == ErrorCode.EXPIRED) && mask == 0x200000) {
                    this.state |= 0x400000;
                    this.execute();
                    return;
                }

                super.handleError(mask, error, msg);
        }
    }

    @Override
    public final void notifyObservers(Profile profile) {
        switch (kind) {
            default:
            case 0: {
                // Mode 0 queues one ObserverEvent with tag 0x4, the request id and the profile's
                // twincode id per observer, then reports SUCCESS with that twincode id to the
                // callback, if there is one.
                UUID twincodeId = profile.twincodeId;

                TwinmeContext context = this.owner;
                long requestId = this.requestId;

                // A CopyOnWriteArraySet iterator walks a snapshot, so observers added or removed
                // during the loop do not disturb it.
                Iterator<EvrorenEventObserver> observers = ((CopyOnWriteArraySet<EvrorenEventObserver>) context.observers).iterator();

                while (observers.hasNext()) { // notify the registered observers
                    EvrorenEventObserver observer = observers.next();
                    if (observer instanceof EvrorenEventObserver) {
                        context.executor.execute(new ObserverEvent(observer, requestId, twincodeId, (byte) 0x4));
                    }
                }

                RequestResultCallback callback = (RequestResultCallback) this.callback;

                if (callback != null)
                    callback.onResult(ErrorCode.SUCCESS, twincodeId);
                return;
            }
            case 1: {
                // Mode 1 clears the stored twincode through twincodeSetter before refreshing the
                // context. It notifies observers with tag 0x1 and calls no callback.
                UUID cachedTwincode = ((UUID) this.callback);
                if (cachedTwincode != null) {
                    this.owner.services.conversationService.twincodeSetter.set(null, cachedTwincode);
                }

                TwinmeContext context = this.owner;
                long requestId = this.requestId;
                UUID twincodeId = profile.twincodeId;
                context.refresh();

                Iterator<EvrorenEventObserver> observers = ((CopyOnWriteArraySet<EvrorenEventObserver>) context.observers).iterator();

                while (observers.hasNext()) {
                    EvrorenEventObserver observer = observers.next();
                    if (observer instanceof EvrorenEventObserver) {
                        context.executor.execute(new ObserverEvent(observer, requestId, twincodeId, (byte) 0x1));
                    }
                }
            }
        }
    }
}
