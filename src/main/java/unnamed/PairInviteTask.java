/*
 * Runs a step-by-step job whose execute method is entered again after each asynchronous answer.
 * Each answer records a done bit in steps and calls execute, which skips steps already done and
 * issues the next request. In state 0 the chain runs: update the twincode, fetch the members
 * through the session key, send an encrypted set-permissions request, then call onUpdateGroup. In
 * state 1 the chain runs: load a contact, refresh its peer twincode, bind the two twincodes,
 * possibly rewrite capabilities, and invoke pair::refresh before the contact is handed to the
 * callback. onError rewinds steps that went unanswered while paused, so a later execute sends them
 * again.
 */
package unnamed;

import java.util.Objects;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Runs one of two jobs, chosen by state. 0 pushes a group twincode's join permissions and then
 * per-member permissions. 1 loads a contact from an event and binds its twincodes. In state 1,
 * sessionKey holds the ResultCallback and permissions holds the loaded Contact.
 */
public final class PairInviteTask extends AsyncJob {
    /**
     * The step bits: each step sets its start bit when it issues its request and its done bit
     * when the answer comes.
     */
    public int steps;

    /**
     * Either 0 or 1, fixed by which constructor runs. It selects the branch in execute, onError
     * and handleError.
     */
    public final byte state;
    /**
     * The Group in state 0, the EventValue in state 1.
     */
    public final Object subject;
    /**
     * The own twincode. In state 0 it is taken from the group and replaced by onTwincodeReceived;
     * in state 1 it is the contact's outbound twincode.
     */
    public ContactRef twincode;
    public ContactRef peerTwincode;
    /**
     * In state 0, the result of Constants.getSessionKey, used as a SessionKey. When null, the
     * member and permission steps are skipped.
     */
    public final Object sessionKey;
    /**
     * In state 0, onPermissionsReceived fills this with an ArrayList of PermissionEntry. In state
     * 1 it holds the loaded Contact.
     */
    public Object permissions;
    /**
     * The BitMask of requested permissions in state 0, the TwincodeTrustMethod in state 1.
     */
    public final Object options;

    public PairInviteTask(TwinmeContext context, long requestId, Group group, BitMask permission) {
        super(context, requestId, 15000L);
        this.state = 0;
        this.subject = group;
        // The check with ErrorType.PARAMETER and code 133 runs before the group's getters are
        // called below.
        serviceContext.assertNotNull(ErrorType.PARAMETER, group, 133);
        this.twincode = group.getTwincode();
        this.peerTwincode = group.getPeerTwincode();
        // Derived from the twincode read on the line above, so it must follow that assignment.
        this.sessionKey = Constants.getSessionKey(this.twincode);
        this.options = permission;
    }

    /**
     * Entered again after each answer. The finished check turns any call after markFinished into a
     * no-op.
     */
    @Override
    public final void execute() {
        switch (state) {
            case 0 -> {
                if (!finished) {
                    if (this.twincode != null) {
                        // Bits 1 and 2 cover this step. joinPermissions is sent as the decimal
                        // text of the mask bits; for example, bits 5 is sent as "5".
                        if ((this.steps & 1) == 0) {
                            this.steps |= 1;
                            ArrayList attributes = new ArrayList<>();
                            BitMask userPermissions = (BitMask) this.options;
                            attributes.add(new StringAttribute("joinPermissions", Long.toString(userPermissions.bits)));
                            serviceContext.services.twincodeOutboundService.updateTwincode(this.twincode, attributes, null, new PairCallback(this, (byte) 0));
                            return;
                        }
                        // Waits here until onTwincodeReceived sets bit 2. A null twincode skips
                        // every step and goes straight to onUpdateGroup.
                        if ((this.steps & 2) == 0) {
                            return;
                        }
                        if (this.sessionKey != null) {
                            if ((this.steps & 4) == 0) {
                                this.steps |= 4;
                                // Bits 4 and 8 cover this step. onPermissionsReceived builds the
                                // per-member entries and sets bit 8.
                                serviceContext.services.connectionManager.getMembers((SessionKey) this.sessionKey, this.twincode, new PairCallback(this, (byte) 1));
                                return;
                            }
                            if ((this.steps & 8) == 0) {
                                return;
                            }
                            if (this.permissions != null) {
                                if ((this.steps & 16) == 0) {
                                    this.steps |= 16;
                                    ConnectionManager manager = serviceContext.services.connectionManager;
                                    SessionKey key = (SessionKey) this.sessionKey;
                                    ContactRef peerContact = this.twincode;
                                    // Bits 16 and 32 cover this step. It encrypts one record per
                                    // entry and sends them all in a single request.
                                    ArrayList<PermissionEntry> entries = (ArrayList) this.permissions;
                                    PairCallback callback = new PairCallback(this, (byte) 2);
                                    // A disconnected manager fails the step at once with
                                    // SERVICE_UNAVAILABLE, and nothing is sent.
                                    if (!manager.connected) {
                                        callback.onResult(ErrorCode.SERVICE_UNAVAILABLE, null);
                                        return;
                                    }
                                    ArrayList<PermissionRecord> records = new ArrayList<>(entries.size());
                                    CryptoServiceImpl cryptoService = manager.context.messageService;
                                    for (PermissionEntry entry : entries) {
                                        // Only the bits inside RANGE_0_18 are kept from each
                                        // entry's permission. The same masked value is encoded and
                                        // placed in the record.
                                        long permission = BitMask.RANGE_0_18.bits & entry.permission.bits;
                                        byte[] permissionBytes = entry.extra.toBytes();
                                        byte[] data;
                                        // The plaintext for each member is the session id, the key
                                        // id, the member id, the masked permission and then the
                                        // extra bytes, in that order.
                                        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                                            BinaryEncoder binaryEncoder = new BinaryEncoder(outputStream);
                                            binaryEncoder.writeUUID(key.id);
                                            binaryEncoder.writeUUID(key.keyId);
                                            binaryEncoder.writeUUID(entry.memberId);

                                            binaryEncoder.writeLong(permission);

                                            binaryEncoder.writeBytes(0, permissionBytes.length, permissionBytes);
                                            data = outputStream.toByteArray();
                                        } catch (Exception ignored) {
                                            callback.onResult(ErrorCode.LIBRARY_ERROR, null);
                                            return;
                                        }

                                        // Encrypted for the group's own twincode, since
                                        // peerContact is this.twincode. A null result, like every
                                        // failure in this loop, reports LIBRARY_ERROR through the
                                        // callback and returns before any request is sent.
                                        byte[] encryptedData = cryptoService.encrypt(peerContact, data);
                                        if (encryptedData == null) {
                                            callback.onResult(ErrorCode.LIBRARY_ERROR, null);
                                            return;
                                        }

                                        byte[] encryptedSignature = null;
                                        // A signature is made and encrypted only for entries that
                                        // contain BIT_0. Every other record carries a null
                                        // signature.
                                        if (entry.permission.contains(BitMask.BIT_0)) {
                                            byte[] signature = manager.signPermission(key, entry.memberId, permissionBytes);
                                            if (signature == null) {
                                                callback.onResult(ErrorCode.LIBRARY_ERROR, null);
                                                return;
                                            }

                                            encryptedSignature = cryptoService.encrypt(peerContact, signature);
                                            if (encryptedSignature == null) {
                                                callback.onResult(ErrorCode.LIBRARY_ERROR, null);
                                                return;
                                            }
                                        }

                                        // Each record keeps the member id and the masked
                                        // permission in the clear, next to the encrypted data.
                                        records.add(new PermissionRecord(entry.memberId, permission, encryptedData, encryptedSignature));
                                    }

                                    // The callback is stored under a new request id before the
                                    // request goes out, under the map's lock, so an answer
                                    // carrying that id can be matched to it.
                                    long pendingId = manager.newRequestId();
                                    synchronized (manager.pendingRequests) {
                                        manager.pendingRequests.put(pendingId, new PendingRequest(callback));
                                    }

                                    manager.sendRequest(new SetPermissionsRequest(ConnectionManager.SET_PERMISSIONS_SCHEMA, pendingId, key.id, peerContact.id, records));
                                    return;
                                }
                                // Waits for bit 32, which onSecondaryDone sets on success.
                                if ((this.steps & 32) == 0) {
                                    return;
                                }
                            }
                        }
                    }
                    // Reached once every applicable step is done, or when a null twincode or a
                    // null session key skips the remaining steps.
                    serviceContext.onUpdateGroup(this.requestId, (Group) this.subject);
                    this.markFinished();
                }
            }
            case 1 -> {
                ErrorCode success = ErrorCode.SUCCESS;
                if (!finished) {
                    // Step 1 runs once. It loads the event's object synchronously, and any failure
                    // goes straight to the callback.
                    if ((this.steps & 1) == 0) {
                        this.steps |= 1;
                        SchemaObjectFactory[] factories = {Fields.FACTORY};
                        EventValue event = (EventValue) this.subject;
                        k21 result;
                        // Only an event of type 6 that has a value is loaded. Anything else is
                        // treated as BAD_REQUEST.
                        if (event.type == 6 && event.value != null) {
                            result = serviceContext.services.repository.loadObject(((EventValue) this.subject).value.getId(), factories);
                        } else {
                            result = k21.u(ErrorCode.BAD_REQUEST);
                        }

                        ErrorCode status = (ErrorCode) result.f;
                        if (status != success) {
                            ((ResultCallback) this.sessionKey).onResult(status, null);
                            this.markFinished();
                        } else {
                            ContactEntry peer = (ContactEntry) result.g;
                            // Any loaded peer other than a Contact ends the job with
                            // LIBRARY_ERROR.
                            if (!(peer instanceof Contact)) {
                                ((ResultCallback) this.sessionKey).onResult(ErrorCode.LIBRARY_ERROR, null);
                                this.markFinished();
                            } else {
                                Contact contact = (Contact) peer;
                                // Stores the contact and both of its twincodes, then asks for the
                                // peer twincode to be refreshed with type 6. The job continues
                                // when execute is called again.
                                this.permissions = contact;
                                this.peerTwincode = (ContactRef) contact.getPeerTwincode();
                                this.twincode = (ContactRef) ((Contact) this.permissions).getTwincodeOutbound();
                                serviceContext.services.twincodeService.refreshTwincode(6, this.peerTwincode, new RefreshCallback(this, (byte) 0));
                            }
                        }
                    } else {
                        // Bits 2 and 4 cover the bind. If the contact or either twincode is
                        // missing, the bind and capability steps are skipped and the flow goes to
                        // pair::refresh.
                        if (this.peerTwincode != null && this.twincode != null && (Contact) this.permissions != null) {
                            if ((this.steps & 2) == 0) {
                                this.steps |= 2;
                                serviceContext.services.twincodeService.bindTwincodes(this.peerTwincode, this.twincode, (TwincodeTrustMethod) this.options);
                                // Only when both are signed is this.peerTwincode's id stored as
                                // trusted. The own twincode is updated only if the serialized
                                // capabilities changed.
                                if (this.twincode.isSigned() && this.peerTwincode.isSigned()) {
                                    Capabilities capabilities = ((Contact) this.permissions).getCapabilities();
                                    UUID trustedId = this.peerTwincode.id;
                                    capabilities.parse();
                                    capabilities.trusted = trustedId == null ? null : trustedId.toString();
                                    capabilities.serialize();
                                    String caps = capabilities.serialized;
                                    if (!Objects.equals(caps, this.twincode.capabilities)) {
                                        ArrayList attrs = new ArrayList<>();
                                        if (caps != null) {
                                            MiscUtils.writeCapabilities(caps, attrs);
                                        }

                                        serviceContext.services.twincodeOutboundService.updateTwincode(this.twincode, attrs, null, new RefreshCallback(this, (byte) 1));
                                        return;
                                    }
                                }

                                // 28 is 4|8|16. It marks the bind as done and skips pair::refresh.
                                // For example, steps 3 becomes 31, the bit 4 check passes, and the
                                // final branch reports success at once. This runs only when no
                                // capability update was sent.
                                this.steps |= 28;
                            }
                            if ((this.steps & 4) == 0) {
                                return;
                            }
                        }

                        // pair::refresh is invoked only while bit 8 is still clear, which happens
                        // after a capability update or when the bind was skipped. Once bit 16 is
                        // set, the contact goes to the callback.
                        if ((this.steps & 8) == 0 && this.peerTwincode != null) {
                            this.steps |= 8;
                            serviceContext.services.twincodeOutboundService.invokeTwincode(this.peerTwincode, 2, "pair::refresh", null, new RefreshCallback(this, (byte) 2));
                        } else if ((this.steps & 16) != 0) {
                            ((ResultCallback) this.sessionKey).onResult(success, (Contact) this.permissions);
                            this.markFinished();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onError() {
        // While paused, clear the steps that were sent but not answered so that they run again.
        switch (this.state) {
            case 0 -> {
                if (this.paused) {
                    // Example: steps 5, with start bits 1 and 4 set and no done bits, becomes 5 &
                    // -2 & -5 = 0. Both requests are then issued again. The mask -17 clears bit 16
                    // in the same way.
                    if ((this.steps & 1) != 0 && (this.steps & 2) == 0) {
                        this.steps &= -2;
                    }

                    if ((this.steps & 4) != 0 && (this.steps & 8) == 0) {
                        this.steps &= -5;
                    }

                    if ((this.steps & 16) != 0 && (this.steps & 32) == 0) {
                        this.steps &= -17;
                    }
                }
            }
            case 1 -> {
                if (this.paused) {
                    // Step 1 is never rewound, so the contact is not loaded again. Only the bind
                    // (bit 2) and pair::refresh (bit 8) are rewound.
                    if ((this.steps & 2) != 0 && (this.steps & 4) == 0) {
                        this.steps &= -3;
                    }

                    if ((this.steps & 8) != 0 && (this.steps & 16) == 0) {
                        this.steps &= -9;
                    }
                }
            }
        }

        super.onError();
    }

    /**
     * State 0 hands the error to AsyncJob. In state 1, EVROREN_OFFLINE only sets paused, so
     * onError can later rewind the steps. Any other error goes to the callback and ends the job.
     */
    @Override
    public void handleError(int stateJob, ErrorCode errorCode, String errorMessage) {
        switch (state) {
            case 0 -> super.handleError(stateJob, errorCode, errorMessage);
            case 1 -> {
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    this.paused = true;
                } else {
                    ((ResultCallback) this.sessionKey).onResult(errorCode, null);
                    this.markFinished();
                }
            }
        }
    }

    /**
     * The state 1 constructor uses request id 0 and keeps the callback in sessionKey. Both
     * twincodes stay null until the contact is loaded.
     */
    public PairInviteTask(TwinmeContext context, EventValue event, TwincodeTrustMethod options, ResultCallback callback) {
        super(context, 0L, 15000L);
        this.state = 1;
        this.subject = event;
        this.options = options;
        this.sessionKey = callback;
    }

    /**
     * Builds one PermissionEntry per active member across all descriptors. The member whose id
     * matches the peer twincode gets the full RANGE_0_18 mask, and every other member gets the
     * requested options mask. Inactive members are left out, and an empty list is still passed on
     * to execute.
     */
    public void onPermissionsReceived(ErrorCode errorCode, PeerList peerList) {
        if (errorCode == ErrorCode.SUCCESS && peerList != null) {
            this.steps |= 8;
            this.permissions = new ArrayList<>();
            ArrayList descriptors = peerList.entries;
            for (Object descriptor : descriptors) {
                ArrayList members = ((PeerDescriptor) descriptor).members;
                for (Object item : members) {
                    MemberEntry member = (MemberEntry) item;
                    boolean active = member.active;
                    BinaryOrText extra = member.extra;
                    UUID memberId = member.memberId;
                    if (active) {
                        ContactRef peer = this.peerTwincode;
                        if (peer != null && memberId.equals(peer.id)) {
                            ((ArrayList) this.permissions).add(new PermissionEntry(memberId, BitMask.RANGE_0_18, extra));
                            continue;
                        }
                        ((ArrayList) this.permissions).add(new PermissionEntry(memberId, (BitMask) this.options, extra));
                    }
                }
            }

            this.execute();
        } else {
            // A failure or a null list goes to AsyncJob.handleError with 4, which is this step's
            // start bit.
            super.handleError(4, errorCode, null);
        }
    }

    public void onTwincodeReceived(ErrorCode errorCode, ContactRef receivedTwincode) {
        if (errorCode == ErrorCode.SUCCESS && receivedTwincode != null) {
            ErrorType errorType = ErrorType.INVALID_TWINCODE;
            // The returned twincode is checked with INVALID_TWINCODE against the current twincode
            // before the group takes it.
            serviceContext.assertTwincode(errorType, receivedTwincode, this.twincode);
            this.steps |= 2;
            ((Group) this.subject).setTwincode(receivedTwincode);
            this.execute();
        } else {
            // A failure or a null twincode goes to handleError with 1, which is the start bit of
            // the update step.
            super.handleError(1, errorCode, null);
        }

    }

    public void onSecondaryDone(ErrorCode errorCode) {
        if (errorCode != ErrorCode.SUCCESS) {
            // A failure is reported with 16, which is the start bit of the set-permissions step.
            super.handleError(16, errorCode, null);
        } else {
            this.steps |= 32;
            this.execute();
        }

    }
}
