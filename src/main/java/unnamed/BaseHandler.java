/*
 * Gives the app context's observer callbacks default bodies, most of them empty, and passes a few
 * on to a BaseService held as service: start, stop and online toggles become its ready, offline
 * and online calls, and request errors reach its onError. When service is any other object, every
 * callback does nothing. Subclasses override only the callbacks they need, and onDeleteSpace
 * forwards to onMemberLeft, so overriding onMemberLeft covers both.
 */
package unnamed;

import java.util.UUID;

/**
 * Gives every callback of the app context an empty body; for a service, start, stop, connection and request errors reach it.
 */
public class BaseHandler implements ServiceObserver, SpaceObserver {

    public final Object service;
    public final byte kind;

    public BaseHandler(Object service, byte kind) {
        this.service = service;
        this.kind = kind;
    }

    /**
     * Only a BaseService is told that the engine is ready; other service objects get no call.
     */
    public void onStart() {
        if (this.service instanceof BaseService) {
            ((BaseService) this.service).onEvrorenReady();
        }
    }

    public void onStatus(ErrorCode args) {
    }

    /**
     * Both a stop and onToggle(false) end in onEvrorenOffline, so the service sees the same
     * offline call whichever way the connection drops.
     */
    public void onStop() {
        if (this.service instanceof BaseService) {
            ((BaseService) this.service).onEvrorenOffline();
        }
    }

    public void onRecord(long requestArgs, CallReceiver callReceiver) {
    }

    public void onImageLoaded(long args, Contact arg0) {
    }

    public void onMessage(long args, ContactInfo arg0) {
    }

    /**
     * The flag chooses the call: true gives onEvrorenOnline, false gives onEvrorenOffline.
     */
    public void onToggle(boolean state) {
        if (this.service instanceof BaseService) {
            if (state) {
                ((BaseService) this.service).onEvrorenOnline();
            } else {
                ((BaseService) this.service).onEvrorenOffline();
            }
        }
    }

    public void onDelivery(long args, Contact arg0) {
    }

    public void onSpaceUpdated(long requestArgs, Space space) {
    }

    public void onInvite(long requestArgs, DatabaseObject databaseObject) {
    }

    public void onInviteResult(DatabaseObject databaseObject) {
    }

    public void onRecordAdded(CallReceiver callReceiver) {
    }

    public void onRecordChanged(CallReceiver callReceiver) {
    }

    public void onImageChanged(long args, Contact arg0) {
    }

    public void onMemberAdded(long args, ContactInfo arg0, GroupDescriptor arg1) {
    }

    public void onPeerUpdated(long requestArgs, PeerInfo peerInfo) {
    }

    public void onStatusChanged(PeerInfo arg0) {
    }

    public void onReceipt(long args, Contact arg0) {
    }

    public void onSpaceCreated(long requestArgs, Space space) {
    }

    public void onTick(long args) {
    }

    public void onRemove(long args, UUID arg0) {
    }

    public void onDeleted(long requestArgs, UUID uUID) {
    }

    public void onLeave(long args, UUID uUID) {
    }

    public void onJoin(long requestArgs, UUID id) {
    }

    public void onRemoved(long requestArgs, UUID id) {
    }

    public void onMemberLeft(long args, UUID arg0) {
    }

    /** The services' handlers hear of a deleted space as onMemberLeft. */
    public void onDeleteSpace(long requestId, UUID spaceId) {
        onMemberLeft(requestId, spaceId);
    }

    public void onError(long requestArgs, ErrorCode errorCode, String message) {
        // Only the service's own requests are reported to it, under their operation.
        if (this.service instanceof BaseService) {
            BaseService service = (BaseService) this.service;
            // finishOperation turns the request id into the operation code given to the service's
            // onError. When it returns null, the error is dropped.
            Integer operation = service.finishOperation(requestArgs);
            if (operation != null) {
                service.onError(operation, errorCode, message);
            }
        }
    }

    public void onFailure(ErrorCode args) {
    }

    public void onInvitationLoaded(InvitationDescriptor descriptor, InvitationStatus status) {
    }

    public void onImageRemoved(long requestArgs, Contact contact) {
    }

    public void onDeliveryFailed(long args, ContactInfo arg0) {
    }

    public void onConversationRemoved(long requestArgs, Space space) {
    }
}
