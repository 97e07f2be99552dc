/*
 * Handles roster requests and events for a TwinmeContext. handleIq accepts only the roster::update
 * and roster::leave names; any other name returns null. A payload that is not ContactInfo returns
 * BAD_REQUEST. A contact without a twincode is updated at once with request id 0 and returns
 * SUCCESS. A contact with a twincode goes to a RosterUpdateTask on the executor, and the method
 * returns null right away while the outcome goes to a MultiTaskCallback. Rename and subscribe
 * events trigger a contact or group lookup.
 */
package unnamed;

import java.util.UUID;
import java.util.concurrent.ExecutorService;

public final class RosterRequestHandler extends EventListenerAdapter implements RequestHandler {
    public final TwinmeContext connection;
    public final ExecutorService executor;

    public RosterRequestHandler(TwinmeContext connection, ExecutorService executor) {
        this.connection = connection;
        this.executor = executor;
    }

    /**
     * Request errors are dropped with no action.
     */
    @Override
    public final void onError(long requestId, ErrorCode errorCode, String requestPeerId) {
    }

    @Override
    public final void onRename(UUID oldId, UUID newId) {
        // Looks up the contact under its new id; the result goes to a CallbackDispatcher2 bound to
        // this handler.
        CallbackDispatcher2 callback = new CallbackDispatcher2(this,(byte) 25);
        this.connection.getContact(newId, callback);
    }

    @Override
    public final void onSubscribe(GroupDescriptor groupDescriptor, GroupInvitationDescriptor invitation) {
        // A null invitation means there is nothing to look up, so the call is ignored.
        if (invitation == null) {
            return;
        }
        // Fetches the group by the id of the descriptor's subject; the callback also keeps the
        // descriptor for use when the result arrives.
        UUID oldId = groupDescriptor.getSubject().getId();
        MultiTaskCallback multiTaskCallback = new MultiTaskCallback(this, groupDescriptor, (byte) 3);
        this.connection.getGroup(oldId, multiTaskCallback);
    }

    @Override
    public final ErrorCode handleIq(DescriptorInfo descriptorInfo) {
        String name = descriptorInfo.name;
        if (!"roster::update".equals(name) && !"roster::leave".equals(name)) {
            return null;
        }
        ContactEntry oobObject = descriptorInfo.type;
        if (!(oobObject instanceof ContactInfo)) {
            return ErrorCode.BAD_REQUEST;
        }
        ContactInfo contactInfo = (ContactInfo) oobObject;
        Connection2 smackConnection = contactInfo.getTwincode();
        TwinmeContext connection = this.connection;
        if (smackConnection == null) {
            connection.updateGroup(0L, contactInfo);
            return ErrorCode.SUCCESS;
        } else {
            // The callback keeps the request descriptor, so the outcome can be tied back to this
            // request after the task finishes on the executor.
            RosterUpdateTask updateTask = new RosterUpdateTask(connection, contactInfo, new MultiTaskCallback(this, descriptorInfo, (byte) 4));
            this.executor.execute(updateTask);
            return null;
        }
    }
}
