/*
 * Turns an incoming named invocation request into a typed invocation object or an error code, and
 * hands both to the callback. The constructor reads the request name to set one kind flag. It also
 * takes a twincode id from the attributes and, for registration, permission values. When a
 * twincode id is present, process first requests that outbound twincode and returns, and it
 * continues only after the fetch's done bit is set. It then marks itself executing and builds the
 * invocation that fits the kind and the peer's type. The fetch bits are stored in the base class's
 * retryCount.
 */
package unnamed;

import java.util.List;
import java.util.UUID;

public final class ProcessInvocationExecutor extends DelayedTask {
    /**
     * 0x04 marks the twincode fetch as started and 0x08 marks it as done, both held in retryCount.
     */
    private static final int PEER_TWINCODE_OUTBOUND = 0x04;
    private static final int PEER_TWINCODE_OUTBOUND_DONE = 0x08;

    public final DescriptorInfo request;
    public final SwitchCallback callback;
    public final ContactEntry peer;

    public Connection2 conversationRecord;
    public UUID twincodeId;
    public long adminPermissions;
    public long memberPermissions;

    /**
     * At most one kind flag is set; an unrecognised name leaves all of them false, and process
     * answers BAD_REQUEST.
     */
    public boolean isPair = false;
    public boolean isBind = false;
    public boolean isUnbind = false;
    public boolean isRefresh = false;
    public boolean isSubscribe = false;
    public boolean isRegistered = false;

    public ProcessInvocationExecutor(TwinmeContext serviceContext, DescriptorInfo request, SwitchCallback callback){
        super(0, serviceContext, "ProcessInvocationExe...");
        this.request = request;
        this.callback = callback;
        this.peer = request.type;
        String name = request.name;
        List<AttributeNameValue> members = request.members;
        // Invite and bind take the peer id from twincodeOutboundId; if several entries match, the
        // last one wins.
        if("pair::invite".equals(name)){
            isPair = true;
            if(members != null){
                for(AttributeNameValue attr : members){
                    if("twincodeOutboundId".equals(attr.name)){
                        twincodeId = org.evroren.evroren.util.UuidUtils.parse((String)attr.value);
                    }
                }
            }
        } else if ("pair::bind".equals(name)) {
            isBind = true;
            if(members != null){
                for(AttributeNameValue attr : members){
                    if("twincodeOutboundId".equals(attr.name)){
                        twincodeId = org.evroren.evroren.util.UuidUtils.parse((String)attr.value);
                    }
                }
            }
        } else if ("pair::unbind".equals(name)) {
            // Unbind and refresh carry no twincode id, so process skips the fetch for them.
            isUnbind = true;
        } else if ("pair::refresh".equals(name)) {
            isRefresh = true;
        } else if("evroren::conversation::subscribe".equals(name)) {
            // Subscribe takes its id from memberTwincodeId instead.
            isSubscribe = true;
            if(members != null){
                for(AttributeNameValue attr : members){
                    if("memberTwincodeId".equals(attr.name)){
                        twincodeId = org.evroren.evroren.util.UuidUtils.parse((String)attr.value);
                    }
                }
            }
        } else if("evroren::conversation::registered".equals(name)) {
            isRegistered = true;
            if(members != null){
                for(AttributeNameValue attr : members){
                    String attrName = attr.name;
                    // Registration takes its id from adminTwincodeId, and both permission values
                    // default to 0 when absent.
                    if("adminTwincodeId".equals(attrName)){
                        twincodeId = org.evroren.evroren.util.UuidUtils.parse((String)attr.value);
                    } else if("adminPermissions".equals(attrName)){
                        // The permissions arrive as decimal strings, for example "7" gives 7;
                        // Long.parseLong throws NumberFormatException on null or non-numeric text.
                        adminPermissions = Long.parseLong((String)attr.value);
                    } else if("memberPermissions".equals(attrName)){
                        memberPermissions = Long.parseLong((String)attr.value);
                    }
                }
            }

        }
    }

    @Override
    public final void onError() {
        // After a suspension, a fetch that is still unfinished loses its start bit, so the process
        // call below requests it again; a finished fetch is kept.
        if(suspended) {
            suspended = false;
            if((retryCount & PEER_TWINCODE_OUTBOUND) != 0 && (retryCount & PEER_TWINCODE_OUTBOUND_DONE) == 0) {
                retryCount &= ~PEER_TWINCODE_OUTBOUND;
            }
        }
        process();
    }

    @Override
    public final void execute() {
        process();
    }

    public final void process() {
        ErrorCode errorCode = ErrorCode.SUCCESS;
        PairResult invocation = null;
        // Checked before the fetch step, so once building has begun neither execute nor onError
        // starts anything again.
        if(executing) return;

        if(twincodeId != null) {
            if((retryCount & PEER_TWINCODE_OUTBOUND) == 0) {
                retryCount |= PEER_TWINCODE_OUTBOUND;
                BinaryOrText consumer = request.attributes;
                TwinmeContext serviceContext = dispatcher;
                if(consumer != null){
                    // With request attributes, the fetch also sends the version, payload and
                    // extra. Both branches use callback tag 16.
                    serviceContext.services.outboundService.fetchWithAttributes(twincodeId, request.attributes, request.version, request.payload, request.extra, new CallbackDispatcher2(this, (byte) 16));
                } else {
                    // Accept a cached twincode of at most one day.
                    serviceContext.services.outboundService.getTwincode(twincodeId, 86400000L, new CallbackDispatcher2(this, (byte) 16));
                }
                return;
            } else if((retryCount & PEER_TWINCODE_OUTBOUND_DONE) == 0) {
                return;
            }
        }

        markExecuting();
        // Each kind checks its own preconditions. A failed check leaves invocation null and sets
        // an error code, and every branch sets exactly one of the two.
        if(isPair) {
            if(twincodeId != null) {
                // An invite needs both the fetched twincode and conversationRecord; without
                // either, it is answered EXPIRED.
                if(conversationRecord != null) {
                    ContactEntry peer = this.peer;
                    // An unexpected peer type is first reported as an assertion that carries the
                    // request, then fails with BAD_REQUEST.
                    if(peer instanceof ImageData || peer instanceof PeerInfo || peer instanceof EventData) {
                        invocation = new PairConnectInvocation(request.uuid, peer, conversationRecord);
                    } else {
                        ValueEncoder2 values = new ValueEncoder2((byte) 1);
                        values.items.add(request);
                        dispatcher.reportAssertion(EngineAssertPoint.PROCESS_INVOCATION, values);
                        errorCode = ErrorCode.BAD_REQUEST;
                    }
                } else {
                    errorCode = ErrorCode.EXPIRED;
                }
            } else {
                errorCode = ErrorCode.EXPIRED;
            }
        } else if(isBind) {
            // When both values are present, a bind needs a group-style peer; if either is missing,
            // it falls back to a basic pair invocation.
            if(twincodeId != null && conversationRecord != null) {
                if(isGroupPeer()) {
                    invocation = new PairBindInvocation(request.uuid, peer, (ContactRef) conversationRecord);
                } else {
                    errorCode = ErrorCode.BAD_REQUEST;
                }
            } else {
                invocation = new PairBasicInvocation(request.uuid, peer);
            }
        } else if(isUnbind) {
            if(isGroupPeer()){
                // The unbind acknowledges the invocation itself once done.
                invocation = new PairRevokeInvocation(request.uuid, peer, request.uuid);
            } else {
                errorCode = ErrorCode.BAD_REQUEST;
            }
        } else if(isRefresh) {
            if(isGroupPeer()) {
                // A refresh passes the request's member attributes along with its id.
                invocation = new PairRefreshInvocation(peer, request.members, request.uuid);
            } else {
                errorCode = ErrorCode.BAD_REQUEST;
            }
        } else if(isSubscribe) {
            ContactEntry peer = this.peer;
            // A subscribe accepts only a PeerInfo peer that has a conversationRecord.
            if(peer instanceof PeerInfo && conversationRecord != null) {
                invocation = new GroupSubscribeInvocation(request.uuid, peer, (ContactRef) conversationRecord);
            } else {
                errorCode = ErrorCode.BAD_REQUEST;
            }
        } else if(isRegistered) {
            ContactEntry peer = this.peer;
            if(peer instanceof ContactInfo) {
                // A registration does not check conversationRecord, so null may be passed here.
                invocation = new ConversationRegisterInvocation(request.uuid, peer, conversationRecord, adminPermissions, memberPermissions);
            } else {
                errorCode = ErrorCode.BAD_REQUEST;
            }
        } else {
            errorCode = ErrorCode.BAD_REQUEST;
        }

        // Reached after every build attempt; errorCode is still SUCCESS exactly when an invocation
        // was created.
        callback.onProcessed(errorCode, invocation);
    }

    /**
     * Group-style peers are Contact, ContactInfo or EventData; bind, unbind and refresh require
     * one.
     */
    public final boolean isGroupPeer(){
        return peer instanceof Contact || peer instanceof ContactInfo || peer instanceof EventData;
    }
}
