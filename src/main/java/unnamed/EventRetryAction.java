/*
 * One callback class whose three object fields are cast differently for each use. As a supplier,
 * it raises the retry count of the given events, reports and deletes any events that reached 16
 * attempts, and schedules a follow-up action. As a RequestResultCallback, kind 0 signs returned
 * content with a key, kind 1 completes a group join by signing permissions and invoking the peer
 * twincode, and other kinds emit a probe report. delayMillis is a delay in supply, a signing
 * argument in kind 0, a member-collection argument in kind 1 and a send time in the default case.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.UUID;

import org.evroren.evroren.crypto.CryptoKey;

public final class EventRetryAction implements RequestResultCallback, ValueSupplier2 {

    public final byte   kind;

    public final Object   service;
    public final long     delayMillis;
    public final Object   ids;
    public final Object target;

    public EventRetryAction(Object service, long delayMillis, Object ids, Object target, byte kind) {

        this.kind = kind;

        this.service = service;
        this.delayMillis = delayMillis;
        this.ids = ids;
        this.target = target;

    }

    /**
     * Stores the same fields as the other constructor with delayMillis taken last; kind alone
     * chooses the branch.
     */
    public EventRetryAction(Object service, Object ids, Object target, long delayMillis, byte kind) {

        this.kind = kind;

        this.service = service;
        this.ids = ids;
        this.target = target;
        this.delayMillis = delayMillis;

    }

    @Override
    public Object supply() {

        // supply needs a NetworkTask, an Iterable of event ids and a RequestRef; fields of any
        // other type fail here with ClassCastException.
        NetworkTask task = (NetworkTask) this.service;
        Iterable eventIds = (Iterable) this.ids;
        RequestRef reason = (RequestRef) this.target;

        EventStore store = task.store;

        // With no ids, the database work is skipped, but the follow-up action below is still
        // scheduled.
        if (eventIds.iterator().hasNext()) {
            final String query = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in " + EventStore.buildIdList(eventIds);
            final SQLiteDatabase db = store.openDatabase();
            // The increment, the count and the delete run in one transaction, so a failure leaves
            // attempt counts unchanged and no event dropped.
            db.beginTransaction();
            try {
                db.compileStatement(query).execute();

                // Counts the events at or above the 16-attempt limit for each transport, so each
                // drop is reported with MAX_RETRIES_REACHED; for example, 3 such events on one
                // transport give markFailed(3, …, name).
                final Cursor cursor = db.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name", null);
                try {
                    while (cursor.moveToNext()) {

                        final int count = cursor.getInt(0);
                        final String name = cursor.getString(1);

                        store.markFailed(count, DropReason.MAX_RETRIES_REACHED, name);
                    }

                } finally {
                    cursor.close();
                }

                // The delete must follow the count query, or the dropped events would never be
                // reported.
                db.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();

                // Without this mark, endTransaction rolls back the increment and the delete.
                db.setTransactionSuccessful();

            } finally {
                db.endTransaction();
            }
        }

        // The deadline is the task clock's current time plus delayMillis; for example, now 10 000
        // and a delay of 5 000 give 15 000 for the kind-2 ScheduledAction.
        final long deadlineMillis = task.clock.now() + delayMillis;
        store.schedule(new ScheduledAction(deadlineMillis, reason, (byte) 2));
        return null;

    }

    @Override
    public void onResult(ErrorCode errorCode, Object object) {

        switch (kind) {
            case 0: {
                CryptoKey key = (CryptoKey) service;
                SignatureContext context = (SignatureContext) ids;
                SignatureCallback callback = (SignatureCallback) target;
                String content = (String) object;
                ErrorCode resultCode = errorCode;
                SignedResult result = null;
                // Signing is tried only on SUCCESS with non-null content; otherwise the callback
                // gets the incoming code and a null result. A null signature turns success into
                // NOT_AUTHORIZED_OPERATION.
                if (errorCode == ErrorCode.SUCCESS && content != null) {
                    String signature = KeySigner.sign(key, content, delayMillis);
                    if (signature != null) {
                        result = new SignedResult(delayMillis, context, signature);
                    } else {
                        resultCode = ErrorCode.NOT_AUTHORIZED_OPERATION;
                    }
                }
                callback.onResult(resultCode, result);
                break;
            }
            case 1: {
                GroupJoinAction action = (GroupJoinAction) service;
                JoinRequest request = (JoinRequest) ids;
                GroupConversationInfo group = (GroupConversationInfo) target;
                OutboundTwincode peerTwincode = (OutboundTwincode) object;
                GroupConversationHandler handler = action.handler;
                ConversationService conversationService = (ConversationService) handler.service;
                // Kind 1 continues only with a peer twincode and SUCCESS; otherwise the join
                // request fails with the incoming error code.
                if (peerTwincode != null && errorCode == ErrorCode.SUCCESS) {
                    ArrayList members = new ArrayList<>();
                    // collectMembers fills the members list, which is later turned into one
                    // attribute list per member.
                    handler.collectMembers(group, peerTwincode, delayMillis, members, false, false, null, null);
                    GroupInvitation invitation = request.invitation;
                    UUID requestId = request.requestId;
                    OutboundTwincode signerTwincode = group.owner.getTwincodeOutbound();
                    // Without the owner's outbound twincode there is no signer, so the request
                    // ends with EXPIRED.
                    if (signerTwincode == null) {
                        conversationService.onError(requestId, ErrorCode.EXPIRED);
                    } else {
                        UUID groupTwincodeId = group.getGroupTwincodeId();
                        UUID peerTwincodeId = peerTwincode.id;
                        long permissions = group.permissions;
                        String signature = handler.signPermissions(signerTwincode, groupTwincodeId, peerTwincodeId, invitation, permissions);
                        // A null signature ends the request with BAD_REQUEST, and nothing is sent
                        // to the peer.
                        if (signature == null) {
                            conversationService.onError(requestId, ErrorCode.BAD_REQUEST);
                        } else {
                            // Attributes sent with the on-join invocation: group twincode id,
                            // signer id, permissions, signature, then one "members" list per
                            // member. Completion of the invocation goes to JoinCompletionCallback
                            // of kind 3.
                            ArrayList attributes = new ArrayList<>(2);
                            AttributeHelper.addUuidAttribute(attributes, "groupTwincodeId", groupTwincodeId);
                            AttributeHelper.addUuidAttribute(attributes, "signedOffTwincodeId", signerTwincode.id);
                            attributes.add(new LongAttribute("permissions", Long.valueOf(permissions)));
                            attributes.add(new StringAttribute("signature", signature));
                            int size = members.size();
                            int index = 0;
                            while (index < size) {
                                Object item = members.get(index);
                                index++;
                                MemberInfo member = (MemberInfo) item;
                                ArrayList memberAttributes = new ArrayList<>();
                                AttributeHelper.addUuidAttribute(memberAttributes, "memberTwincodeId", member.twincodeId);
                                memberAttributes.add(new LongAttribute("permissions", Long.valueOf(member.permissions)));
                                String publicKey = member.publicKey;
                                // A member without a public key gets no pubKey entry.
                                if (publicKey != null) {
                                    StringAttributeHelper.addStringAttribute("pubKey", publicKey, memberAttributes);
                                }
                                attributes.add(new ListAttribute("members", memberAttributes));
                            }
                            ((TwincodeInvoker) handler.twincodeService)
                                    .invokeTwincode(signerTwincode, signerTwincode, peerTwincode, 5, "evroren::conversation::on-join", attributes,
                                    new JoinCompletionCallback(handler, requestId, group, peerTwincode, signerTwincode, (byte) 3));
                        }
                    }
                } else {
                    conversationService.onError(request.requestId, errorCode);
                }
                break;
            }
            default: {
                ProbeSession session = (ProbeSession) service;
                ProbeRequest probe = (ProbeRequest) ids;
                ReportSink sink = (ReportChannel) target;
                ProbeResponse response = (ProbeResponse) object;
                // elapsed is the current time minus delayMillis, cast to int; for example, a send
                // at 1 000 and now 1 250 give 250. offset is 0 when the session has no clock
                // tracker.
                long now = System.currentTimeMillis();
                ClockTracker tracker = session.clockTracker;
                long offset = tracker == null ? 0L : tracker.offsetAt(now);
                int elapsed = (int) (now - delayMillis);
                // With a response, the report uses its start time, payload and duration endTime −
                // startTime; without one, it uses the probe's sent time, no payload and duration
                // 0.
                if (response != null) {
                    long startTime = response.startTime;
                    sink.emit(1, new ProbeReport(ProbeReport.DEFAULT_KIND, probe.id, probe.destination, startTime, offset, probe.sequence, elapsed,
                            response.payload, (int) (response.endTime - startTime)));
                } else {
                    sink.emit(1, new ProbeReport(ProbeReport.DEFAULT_KIND, probe.id, probe.destination, probe.sentTime, offset, probe.sequence, elapsed,
                            null, 0));
                }
                break;
            }
        }
    }
}
