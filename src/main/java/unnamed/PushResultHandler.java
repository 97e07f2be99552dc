/*
 * Listener that answers a join-group request once a result arrives, sending a GroupRequest reply
 * with the status and operations it works out. On TIMEOUT_ERROR or EVROREN_OFFLINE it instead
 * sends CONNECTIVITY_ERROR, and only if the transport is still the member's pending request. With
 * an attachment, the stored invitation container decides the member state; without one, the
 * received contact goes through handleInvite. Any path that yields no update replies with status 5
 * and no operations.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public final class PushResultHandler implements CapabilityListener {
    public final ConversationServiceImpl manager;
    public final IqEnvelope transport;
    public final MemberConversation peer;
    public final Descriptor subject;
    public final UUID requestId;
    public final JoinGroupIQ info;

    /**
     * Both version bounds are passed to the reply's constructor and to its toPacket call.
     */
    public final int minVersion;

    public final int maxVersion;

    public PushResultHandler(ConversationServiceImpl manager,
                      IqEnvelope transport,
                      MemberConversation peer,
                      Descriptor subject,
                      UUID requestID,
                      JoinGroupIQ joinByInvitationIQ,
                      int minVersion,
                      int maxVersion) {
        this.manager = manager;
        this.transport = transport;
        this.peer = peer;
        this.subject = subject;
        this.requestId = requestID;
        this.info = joinByInvitationIQ;

        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    /**
     * Copies the fields into locals, then chooses the reply from errorCode and the received
     * contact.
     */
    @Override
    public final void onResult(ErrorCode errorCode, Object errorParameter) {
        ConversationServiceImpl ms = manager;
        IqEnvelope connection = transport;
        MemberConversation member = peer;
        Descriptor attachment = subject;
        UUID iid = requestId;
        JoinGroupIQ joinIQ = info;
        int minVersion = this.minVersion;
        int maxVersion = this.maxVersion;

        ContactRef receivedContact = (ContactRef) errorParameter;
        if (errorCode == ErrorCode.TIMEOUT_ERROR || errorCode == ErrorCode.EVROREN_OFFLINE) {
            // If this transport is no longer the member's pending request, the result is dropped
            // without any reply.
            if (connection == member.pendingRequest) {
                ms.sendErrorResponse(connection, ResultCode.CONNECTIVITY_ERROR);
            }
            return;
        }

        MemberUpdate update;
        // A null contact unlinks the member from the attachment, if there is one, and ends in a
        // status 5 reply.
        if (receivedContact == null) {
            update = null;
            if (attachment != null) {

                // No contact was received: unlink the peer from the attachment.
                ms.groupContext.unlink(member, attachment);
            }
        } else  {
            GroupContext groupContext = ms.groupContext;

            if (attachment != null) {
                GroupStore databaseService = groupContext.store;
                // The container is used only when the group with id iid exists and the attachment
                // resolves to a GroupInvitationDescriptor; otherwise no update is made.
                GroupDescriptor group = databaseService.loadGroup(iid);
                GroupInvitationDescriptor container = null;
                if (group != null) {
                    Object found = databaseService.getAttachment(attachment);
                    if (found instanceof GroupInvitationDescriptor) {
                        container = (GroupInvitationDescriptor) found;
                    }
                }

                if (container != null) {

                    long invokeTwincodeTimestamp = System.currentTimeMillis();

                    boolean invoke;
                    int state;
                    // Status 1 binds the container to the received twincode and invokes it, with
                    // state 2. Status 3 with the same peer gives state 2 without invoking. Any
                    // other case, including status 3 with a different peer, gives state 5.
                    if (container.status == 1) {

                        // The peer container was not bound: bind it with the peer.
                        container.peerTwincodeId = receivedContact.twincodeId;
                        container.updatedTimestamp = invokeTwincodeTimestamp;

                        state = 2;
                        invoke = true;

                    } else if (container.status == 3 && receivedContact.twincodeId.equals(container.peerTwincodeId)) {

                        // Already bound to the same peer.
                        state = 2;
                        invoke = false;

                    } else {
                        // The peer container is bound to another peer's container: we must remove it.
                        state = 5;
                        invoke = false;
                    }

                    update = groupContext.updateMember(member, iid, group, container, state, invoke, receivedContact, null);
                } else {
                    update = null;
                }
                // When the update carries a contact, an EntryRecord with the update's timestamp
                // and that contact's twincode id is appended to its operations.
                if (update != null && update.contact != null) {
                    update.operations.add(new EntryRecord(update.timestamp, null, update.contact.twincodeId));
                }
            } else {
                // Without an attachment, the join request's timestamp and a fresh operations list
                // go to handleInvite, which may fill that list.
                long ut = joinIQ.timestamp;
                GroupDescriptor group = groupContext.store.loadGroup(iid);
                if (group == null) {
                    update = null;
                } else {
                    ArrayList operations = new ArrayList<>();
                    int result = groupContext.handleInvite(group, receivedContact, ut, operations, false, false, null, null);
                    // REFUSED gives no update, so the reply falls back to status 5.
                    if (result == GroupContext.REFUSED) {
                        update = null;
                    } else {
                        // CHANGED notifies every conversation controller on the executor rather
                        // than on the caller's thread.
                        if (result == GroupContext.CHANGED) {
                            for (EventListenerAdapter conversationService2 : ((ConversationServiceImpl) groupContext.service).listeners) {
                                ((ExecutorService) groupContext.executor).execute(new TaskRunnable5(
                                    conversationService2, group, receivedContact, (byte)4
                                ));
                            }
                        }
                        ContactRef admin = (ContactRef) group.group.getTwincode();
                        long now = group.updateDate;
                        // Built from 3, the group's twincode, its updateDate and the operations
                        // collected by handleInvite.
                        MemberUpdate txUpdate = new MemberUpdate(3, admin, now, operations, 0L, null);
                        update = txUpdate;
                    }
                }
            }
        }

        GroupRequest iq;
        try {
            // Both replies reuse the join request's id and recipient and the conversation's source
            // and target; the fallback sends 5, 0 and no operations.
            if (update == null) {
                iq = new GroupRequest(joinIQ.requestId, connection.conversation.getSourceId(), connection.conversation.getTargetId(), joinIQ.to,
                    minVersion, maxVersion, 5, 0L, null);
            } else {
                iq = new GroupRequest(joinIQ.requestId, connection.conversation.getSourceId(), connection.conversation.getTargetId(), joinIQ.to,
                    minVersion, maxVersion, update.status, update.sequence, update.operations);
            }
            // A CodecException while encoding means no reply is sent at all.
            connection.send(29, iq.toPacket(ms.evroren.buffer, minVersion, maxVersion));

        } catch (CodecException serializerException) {
            // ignored.
        }
    }
}
