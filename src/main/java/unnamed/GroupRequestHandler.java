/*
 * Answers incoming group invocation requests, with the byte kind choosing one of three handlers.
 * Kind 0 checks a member's signed join request and schedules the join. Kind 1 removes a member
 * from a group. Any other kind handles a join answer: it stores the shared secret and queues
 * add-member operations for listed members not yet known. Every path returns an ErrorCode; groups
 * come from the GroupStore in the shared GroupContext, signatures are checked through its crypto
 * service, and follow-up work goes to its twincode service or request dispatcher.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

public final class GroupRequestHandler implements RequestHandler {
    
    public final byte kind;
    
    public final GroupContext context;

    public GroupRequestHandler(GroupContext context, byte kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final ErrorCode handle(InvocationRequest request) {
        // Each branch fails early with a specific ErrorCode before touching the store or crypto,
        // so malformed requests never reach verification.
        switch (this.kind) {
            case 0:
                ErrorCode errorCode = ErrorCode.BAD_REQUEST;
                ErrorCode errorCodeNoPublicKey = ErrorCode.NO_PUBLIC_KEY;
                EncodedBlock peerKey = request.extra;
                List<AttributeNameValue> list = request.attributes;
                // A request without the extra key block is refused as NOT_AUTHORIZED_OPERATION,
                // while missing attributes give BAD_REQUEST.
                if (peerKey == null) {
                    Log.e("GroupConversationMgr", "joinGroup no public Key");
                    return ErrorCode.NOT_AUTHORIZED_OPERATION;
                } else {
                    if (list == null) {
                        return errorCode;
                    }
                    UUID uuid = request.senderId;
                    UUID uuid2 = AttributeNameValue.getUuid("signedOffTwincodeId", list);
                    UUID uuid3 = AttributeNameValue.getUuid("groupTwincodeId", request.attributes);
                    String string = AttributeNameValue.getString("signature", request.attributes);
                    // Sender, signer, group id and signature are all required; any one missing
                    // returns BAD_REQUEST.
                    if (uuid3 == null || uuid == null || uuid2 == null || string == null) {
                        return errorCode;
                    }
                    GroupDescriptor groupDescriptor = ((GroupStore) context.database).loadGroup(uuid3);
                    if (groupDescriptor == null) {
                        // A group id that is not in the store is reported as EXPIRED.
                        return ErrorCode.EXPIRED;
                    }
                    ConversationImpl conversationImpl = groupDescriptor.getMember(uuid2);
                    // The signer must be a known member whose contact is valid; otherwise control
                    // falls through to the NO_PUBLIC_KEY return at the end of this branch.
                    if (conversationImpl != null) {
                        ContactRef contactRef = conversationImpl.status;
                        if (contactRef != null && contactRef.isValid()) {
                            // Permissions come from the request's "permissions" attribute, falling
                            // back to the group's defaultPermissions when it is absent.
                            long j = AttributeNameValue.getLong(groupDescriptor.defaultPermissions, "permissions", request.attributes);
                            GroupContext groupContext = context;
                            EncodedBlock peerKey2 = request.extra;
                            try {
                                // The signed bytes are rebuilt as group id, sender id, encoded
                                // peer key, then permissions; verification is against exactly
                                // these bytes, so the order and fields must match what the signer
                                // encoded.
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                BinaryEncoder encoder = new BinaryEncoder(stream);
                                encoder.writeUUID(uuid3);
                                encoder.writeUUID(uuid);
                                encoder.writeString(peerKey2.toEncodedString());
                                encoder.writeLong(j);
                                CryptoServiceImpl cryptoService = (CryptoServiceImpl) groupContext.cryptoService;
                                byte[] bytes = stream.toByteArray();
                                // A crypto service that is not ready gives SERVICE_UNAVAILABLE,
                                // and a signer without a cipher session gives NO_PUBLIC_KEY.
                                if (cryptoService.ready) {
                                    CipherSession session = cryptoService.repository.findSession(contactRef);
                                    if (session == null) {
                                        errorCode = errorCodeNoPublicKey;
                                    } else {
                                        try {
                                            errorCode = cryptoService.verifyWithKeyEntry(contactRef.peerTwincodeId, session, bytes, string.getBytes(), true);
                                        } finally {
                                            // The session is closed in finally, so it is released
                                            // even when verification throws.
                                            session.close();
                                        }
                                    }
                                } else {
                                    errorCode = ErrorCode.SERVICE_UNAVAILABLE;
                                }
                            } catch (Exception exception) {
                                // Any exception while encoding or verifying is turned into
                                // LIBRARY_ERROR instead of propagating.
                                errorCode = ErrorCode.LIBRARY_ERROR;
                            }
                            // Only a SUCCESS verification lets the join go ahead; every other code
                            // is returned to the caller.
                            if (errorCode != ErrorCode.SUCCESS) {
                                return errorCode;
                            }
                            ((TwincodeService) groupContext.twincodeService).scheduleJoin(uuid, request.extra, request.version, request.payload, PeerType.PEER, new EventRetryAction(this, request, groupDescriptor, j, (byte) 1));
                            // The join is handed to the twincode service with an EventRetryAction
                            // that carries the request, group and permissions, so this method
                            // answers QUEUED rather than SUCCESS.
                            return ErrorCode.QUEUED;
                        }
                    }
                    return errorCodeNoPublicKey;
                }
            case 1:
                ErrorCode errorCode2 = ErrorCode.BAD_REQUEST;
                ErrorCode errorCodeNotAuthorizedOperation = ErrorCode.NOT_AUTHORIZED_OPERATION;
                EncodedBlock peerKey3 = request.extra;
                List<AttributeNameValue> list2 = request.attributes;
                if (peerKey3 == null) {
                    return errorCodeNotAuthorizedOperation;
                }
                if (list2 == null) {
                    return errorCode2;
                }
                UUID uuid4 = AttributeNameValue.getUuid("memberTwincodeId", list2);
                UUID uuid5 = AttributeNameValue.getUuid("groupTwincodeId", list2);
                if (uuid5 == null || uuid4 == null) {
                    return errorCode2;
                }
                // For a request with peerType NONE, a sender may only remove itself: member id A
                // sent by B is refused, while A sent by A is accepted.
                if (request.peerType == PeerType.NONE && !uuid4.equals(request.senderId)) {
                    return ErrorCode.NOT_AUTHORIZED_OPERATION;
                }
                context.removeMember(uuid5, uuid4);
                return ErrorCode.SUCCESS;
            default:
                ErrorCode errorCode3 = ErrorCode.NO_PUBLIC_KEY;
                ErrorCode errorCodeExpired = ErrorCode.EXPIRED;
                ErrorCode errorCode4 = ErrorCode.BAD_REQUEST;
                GroupContext context = this.context;
                EncodedBlock peerKey4 = request.extra;
                List<AttributeNameValue> list3 = request.attributes;
                GroupStore database = (GroupStore) context.database;
                // A join answer needs both the extra key block and a peerType other than NONE.
                if (peerKey4 == null || request.peerType == PeerType.NONE) {
                    Log.e("GroupConversationMgr", "on-joinGroup no public Key");
                    return ErrorCode.NOT_AUTHORIZED_OPERATION;
                } else if (list3 == null) {
                    return errorCode4;
                } else {
                    UUID uuid6 = request.senderId;
                    UUID uuid7 = AttributeNameValue.getUuid("groupTwincodeId", list3);
                    String string2 = AttributeNameValue.getString("signature", list3);
                    if (uuid7 == null || uuid6 == null || string2 == null) {
                        return errorCode4;
                    }
                    GroupDescriptor groupDescriptor2 = database.loadGroup(uuid7);
                    if (groupDescriptor2 == null) {
                        return errorCodeExpired;
                    }
                    // The group's own contact is one side of the shared secret stored below, so a
                    // group without one is treated as EXPIRED.
                    ContactRef contactRef2 = groupDescriptor2.groupInfo.getContact();
                    if (contactRef2 == null) {
                        return errorCodeExpired;
                    }
                    // The answering sender must be a known member with a valid contact; otherwise
                    // NO_PUBLIC_KEY is returned.
                    ConversationImpl conversationImpl2 = groupDescriptor2.getMember(uuid6);
                    if (conversationImpl2 == null) {
                        return errorCode3;
                    }
                    ContactRef contactRef3 = conversationImpl2.status;
                    if (contactRef3 == null || !contactRef3.isValid()) {
                        return errorCode3;
                    }
                    byte[] bArr = request.payload;
                    // The payload is optional; when present it is stored with the request version
                    // as the secret between the group contact and the sender's contact.
                    if (bArr != null) {
                        ((CryptoServiceImpl) context.cryptoService).setSecret(contactRef2, contactRef3, bArr, request.version);
                    }
                    ConversationImpl owner = groupDescriptor2.owner;
                    // Each pass takes the next "members" entry through removeByName, and the loop
                    // ends with SUCCESS as soon as that call yields anything other than a
                    // ListAttribute.
                    while (true) {
                        AttributeNameValue removeByName = AttributeNameValue.removeByName("members", list3);
                        if (!(removeByName instanceof ListAttribute)) {
                            return ErrorCode.SUCCESS;
                        }
                        List list4 = (List) removeByName.value;
                        UUID uuid8 = AttributeNameValue.getUuid("memberTwincodeId", list4);
                        String string3 = AttributeNameValue.getString("pubKey", list4);
                        // A member entry without permissions gets 0.
                        long j2 = AttributeNameValue.getLong(0L, "permissions", list4);
                        // Entries without an id, or for members the group already has, are
                        // skipped, so a repeated member does not queue a second operation.
                        if (uuid8 != null && groupDescriptor2.getMember(uuid8) == null) {
                            AddMemberOperation addMemberOperation = new AddMemberOperation(owner, SyncOperation.INVOKE_ADD_MEMBER, groupDescriptor2.getTwincodeId(), uuid8, j2, string3, contactRef3.peerTwincodeId, string2);
                            // The operation is stored before it is dispatched, with the sender's
                            // peer twincode id and the answer's signature attached.
                            database.addOperation(addMemberOperation);
                            ((RequestScheduler) context.dispatcher).dispatch(owner, addMemberOperation, true, 0L);
                        }
                    }
                }
        }
    }
}
