/*
 * Routes the result of one asynchronous request to the job or task that issued it, with operation
 * choosing the request. Codes 0 to 7 and any other code except 8 drive a TwincodeUpdateJob. On
 * success they store the result, set a state bit and call onOperation; on failure they call
 * handleError with a code that is half that bit, such as 1 for bit 2. Code 8 drives a
 * GetInvitationCodeTask in the same way.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public final class OperationCallback implements RequestResultCallback {

    public final byte operation;
    public final TwincodeUpdateJob owner;
    // Operation 8: the task that waits for an invitation code.
    public final GetInvitationCodeTask invitationTask;

    /**
     * Leaves invitationTask null, so this form suits every operation except 8.
     */
    public OperationCallback(TwincodeUpdateJob owner, byte callback) {

        this.operation = callback;

        this.owner = owner;
        this.invitationTask = null;
    }

    /**
     * Leaves owner null, so only operation 8 may use this form.
     */
    public OperationCallback(GetInvitationCodeTask invitationTask, byte callback) {

        this.operation = callback;
        this.owner = null;
        this.invitationTask = invitationTask;
    }

    @Override
    public final void onResult(ErrorCode errorCode, Object obj) {

        byte operation = this.operation;
        TwincodeUpdateJob owner = this.owner;

        switch (operation) {
            case 0:

                ConversationItemRef conversationItemRef = (ConversationItemRef) obj;

                // Success needs both SUCCESS and a non-null result. The success/error code pairs
                // across the cases are 2/1, 8/4, 32/16, 128/64, 512/256 and 2048/1024.
                if (ErrorCode.SUCCESS == errorCode && conversationItemRef != null) {

                    owner.state |= 2;
                    owner.description = conversationItemRef;
                    owner.onOperation();
                    return;
                }

                owner.handleError(1, errorCode, null);

                return;

            case 1:

                ConversationItemRef conversationItemRef2 = (ConversationItemRef) obj;

                if (ErrorCode.SUCCESS == errorCode && conversationItemRef2 != null) {

                    owner.state |= 8;
                    owner.outboundAttributes = conversationItemRef2;
                    owner.onOperation();
                    return;
                }

                owner.handleError(4, errorCode, null);

                return;

            case 2:

                // Cases 1 and 2 both store into outboundAttributes and differ only in the bits
                // they set and report.
                ConversationItemRef conversationItemRef3 = (ConversationItemRef) obj;

                if (ErrorCode.SUCCESS == errorCode && conversationItemRef3 != null) {

                    owner.state |= 32;
                    owner.outboundAttributes = conversationItemRef3;
                    owner.onOperation();
                    return;
                }

                owner.handleError(16, errorCode, null);

                return;

            case 3:

                Connection2 connection = (Connection2) obj;

                ContactInfo contactInfo = owner.subject;

                if (ErrorCode.SUCCESS == errorCode && connection != null) {

                    // Checks that the returned twincode id matches the job's inbound twincode
                    // before the contact is updated.
                    owner.owner.assertEqual(EngineAssertPoint.INVALID_TWINCODE, connection.id, owner.twincodeInbound.id);

                    owner.state |= 128;

                    contactInfo.updateInboundTwincode(connection);

                    String str = owner.name;

                    // A null job name keeps the contact's current name.
                    if (str != null) {
                        contactInfo.name = str;
                    }

                    owner.onTwincodeUpdated(owner.requestId, connection.id);

                    owner.onOperation();

                    return;
                }

                owner.handleError(64, errorCode, null);

                return;

            case 4:

                Connection2 connection2 = (Connection2) obj;

                if (ErrorCode.SUCCESS == errorCode && connection2 != null) {

                    owner.owner.assertEqual(EngineAssertPoint.INVALID_TWINCODE, connection2.id, owner.twincodeOutbound.id);

                    owner.state |= 512;
                    owner.subject.updateOutboundTwincode(connection2);
                    owner.onTwincodeUpdated(owner.requestId, connection2.id);
                    owner.onOperation();
                    return;
                }

                owner.handleError(256, errorCode, null);

                return;

            case 5:

                ContactEntry contactEntry = (ContactEntry) obj;

                // The result must be a ContactInfo, whose id the assertion compares with the
                // subject's; any other entry type counts as failure.
                if (ErrorCode.SUCCESS == errorCode && (contactEntry instanceof ContactInfo)) {

                    owner.owner.assertEqual(EngineAssertPoint.INVALID_SUBJECT, contactEntry.getId(), owner.subject.getId());

                    owner.state |= 2048;
                    owner.onOperation();

                    return;
                }

                owner.handleError(1024, errorCode, null);

                return;

            case 6:

                // Cases 6 and 7 ignore both the error code and the result, and always set their
                // bit.
                owner.state |= 8192;

                owner.onOperation();

                return;

            case 7:

                owner.state |= 32768;

                owner.onOperation();

                return;

            case 8:

                // The answer to the invitation code request: its twincode, which step 2 checks.
                if (ErrorCode.SUCCESS == errorCode) {
                    // Any result that is not a Connection2, null included, still counts as
                    // success, with a null twincodeOutbound.
                    this.invitationTask.twincodeOutbound = obj instanceof Connection2 ? (Connection2) obj : null;
                    this.invitationTask.state |= 2;
                    this.invitationTask.onOperation();
                    return;
                }

                this.invitationTask.handleError(1, errorCode, null);

                return;

            default:

                // A result that is not a UUID throws ClassCastException; a null UUID or an error
                // reports failure with 65536.
                if (ErrorCode.SUCCESS != errorCode || ((UUID) obj) == null) {

                    owner.handleError(65536, errorCode, null);

                    return;

                } else {
                    // -196609 is the complement of 196608 (65536 + 131072), so this clears those
                    // two bits and keeps all others.
                    owner.state &= -196609;

                    ArrayList<UUID> uuidList = owner.pendingTwincodes;

                    if (uuidList != null) {
                        // On success the first pending twincode UUID is dropped before the job
                        // continues.
                        uuidList.remove(0);
                    }

                    owner.onOperation();
                    return;
                }
        }
    }
}
