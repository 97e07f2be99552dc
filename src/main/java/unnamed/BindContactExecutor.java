/*
 * Binds a contact to the outbound twincode carried by a pair-bind request through a chain of
 * asynchronous steps recorded in the state bits. Each onOperation pass skips finished steps,
 * issues the next request and returns, and a pass returns early while the awaited done bit is
 * still clear. The steps update the capabilities of the contact's own outbound twincode, tag its
 * inbound twincode with the new id, save the contact with its new peer twincode, invoke
 * pair::refresh, update the conversation, finish the request, release the previous peer twincode
 * and refresh the certificate. Offline errors set needsRestart so onEvrorenOnline can rewind
 * unfinished steps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public final class BindContactExecutor extends StepJob {
    /**
     * The step bits: each step sets its start bit when it issues its request and its done bit
     * when the answer comes.
     */
    public int state;

    /**
     * True only when this job replaced the contact's peer twincode; it decides whether
     * onUpdateContact is called at the end.
     */
    public boolean contactUpdated;
    public final Contact contactState;
    /**
     * The pending request; it is set to null once finished or reported expired, so neither stop
     * nor a later pass finishes it a second time.
     */
    public PairBindInvocation request;
    /**
     * The contact's inbound twincode; when null, the inbound update, the save, the refresh call,
     * the conversation update and the certificate refresh are all skipped.
     */
    public final TwincodeInbound peerTwincode;
    /**
     * The contact's own outbound twincode, whose capabilities are updated; when null the
     * capability step is skipped.
     */
    public final Connection2 targetTwincode;
    /**
     * The contact's peer twincode before the bind, while twincodeOutbound is the request's
     * twincode that replaces it.
     */
    public final Connection2 previousTwincode;
    public final Connection2 twincodeOutbound;
    /**
     * The certificate of the request's twincode; null skips the certificate refresh.
     */
    public final ImageRowId outboundInfo;

    public BindContactExecutor(TwinmeContext twinmeContext, PairBindInvocation bindContactUri, Contact contact) {
        super(0L, twinmeContext, "BindContactExecutor");
        this.request = bindContactUri;
        this.contactState = contact;
        this.twincodeOutbound = bindContactUri.twincodeOutbound;
        this.peerTwincode = contact.getTwincodeInbound();
        this.targetTwincode = contact.getTwincodeOutbound();
        // The previous peer twincode is captured before the contact's peer twincode is replaced in
        // onOperation.
        this.previousTwincode = contact.getPeerTwincodeOutbound();
        this.outboundInfo = this.twincodeOutbound.certificate;
        this.contactUpdated = false;
    }

    @Override
    public final void onEvrorenOnline() {
        // Runs only after an offline error has set needsRestart; a start bit whose done bit is
        // already set is kept, so finished steps are not repeated.
        if (needsRestart) {
            // Forget the steps that were started but never completed.
            if ((state & 1) != 0 && (state & 2) == 0) {
                // -2 equals ~1, so only the start bit is cleared and onOperation reissues the
                // capability update; the masks -5, -65 and -257 below are ~4, ~64 and ~256 for the
                // inbound update, the refresh call and the certificate refresh.
                state &= -2;
            }
            if ((state & 4) != 0 && (state & 8) == 0) {
                state &= -5;
            }
            if ((state & 64) != 0 && (state & 128) == 0) {
                state &= -65;
            }
            if ((state & 256) != 0 && (state & 512) == 0) {
                state &= -257;
            }
        }
        super.onEvrorenOnline();
    }

    @Override
    public final void onOperation() {
        if (!stopped) {
            boolean modified = false;
            if (this.targetTwincode != null) {
                // Bits 1/2 cover this capability update; the other pairs are 4/8 inbound twincode
                // update, 16/32 repository save, 64/128 pair::refresh and 256/512 certificate
                // refresh.
                if ((state & 1) == 0) {
                    state |= 1;
                    // The twincodes are associated only when the request's twincode is a different
                    // object and the previous one exists and is valid; no callback is passed, so
                    // the chain does not wait for it.
                    if (this.twincodeOutbound != this.previousTwincode && this.previousTwincode != null && this.previousTwincode.isValid()) {
                        twinmeContext.services.twincodeOutboundService.associateTwincodes(this.targetTwincode, this.previousTwincode, this.twincodeOutbound);
                    }
                    Capabilities capabilities = this.contactState.getCapabilities();
                    UUID uuidCapability = this.twincodeOutbound.id;
                    // The trusted entry is compared with the new id only when both twincodes carry
                    // capabilities; when it already names that id, nothing is written.
                    if (this.twincodeOutbound.hasCapabilities() && this.targetTwincode.hasCapabilities()) {
                        capabilities.parse();
                        if (!uuidCapability.equals(org.evroren.evroren.util.UuidUtils.parse(capabilities.trusted))) {
                            capabilities.parse();
                            capabilities.trusted = uuidCapability.toString();
                            capabilities.serialize();
                            String serialized = capabilities.serialized;
                            // The serialized capabilities are split into attributes for the
                            // update; a null serialization sends an empty attribute list.
                            ArrayList attributes = new ArrayList<>();
                            if (serialized != null) {
                                MiscUtils.parseAttributes(serialized, attributes);
                            }
                            twinmeContext.services.twincodeOutboundService.updateTwincode(this.targetTwincode, attributes, null, new BindContactCallback(this, (byte) 0));
                            return;
                        }
                    }
                    // Capabilities are already up to date: skip the refresh steps.
                    state |= 194;
                }
                // A pass that arrives before the capability update has answered returns here
                // without doing anything.
                if ((state & 2) == 0) {
                    return;
                }
            }
            if (this.peerTwincode != null) {
                if ((state & 4) == 0) {
                    state |= 4;
                    ArrayList pairAttributes = new ArrayList<>();
                    UUID twincodeOutboundId = this.twincodeOutbound.id;
                    // The inbound twincode records the new outbound id under the
                    // pair::twincodeOutboundId attribute.
                    pairAttributes.add(new StringAttribute("pair::twincodeOutboundId", twincodeOutboundId.toString()));
                    twinmeContext.services.twincodeInboundService.updateTwincode(this.peerTwincode, pairAttributes, null, new BindContactCallback(this, (byte) 1));
                    return;
                }
                // The save is issued on the next pass without checking bit 8, so the inbound
                // update and the save may both be outstanding; the check below waits for both done
                // bits.
                if ((state & 16) == 0) {
                    state |= 16;
                    Contact contact = this.contactState;
                    Connection2 contactTwincodeOutbound = this.twincodeOutbound;
                    // Compare and replace under the contact's lock; needsUpdate is raised only
                    // when the peer twincode really changes, yet the contact is saved either way.
                    synchronized (contact) {
                        if (contact.getPeerTwincodeOutbound() != contactTwincodeOutbound) {
                            contact.needsUpdate = true;
                            contact.setPeerTwincodeOutbound(contactTwincodeOutbound);
                            modified = true;
                        }
                    }
                    this.contactUpdated = modified;
                    twinmeContext.services.repositoryService.updateObject(this.contactState, new BindContactCallback(this, (byte) 2));
                    return;
                }
                if ((state & 8) == 0 || (state & 32) == 0) {
                    return;
                }
                // Runs only after both the inbound update and the save have answered; bit 128 is
                // already set when the capabilities were current.
                if ((state & 64) == 0) {
                    state |= 64;
                    twinmeContext.services.twincodeOutboundService.invokeTwincode(this.twincodeOutbound, 2, "pair::refresh", null, new BindContactCallback(this, (byte) 3));
                    return;
                }
                if ((state & 128) == 0) {
                    return;
                }
                ConversationServiceImpl conversationService = twinmeContext.services.conversationService;
                Contact contact = this.contactState;
                Connection2 contactTwincodeOutbound = this.twincodeOutbound;
                // The conversation is updated only if the service is ready and the contact's
                // conversation is a ContactConversation; otherwise this step is skipped without
                // waiting.
                if (conversationService.ready) {
                    ConversationEvent conversation = conversationService.findConversation(contact);
                    if (conversation instanceof ContactConversation) {
                        ContactConversation contactConversation = (ContactConversation) conversation;
                        conversationService.store.updatePeerTwincode(contactConversation, contactTwincodeOutbound);
                        conversationService.notifyUpdated(contactConversation);
                    }
                }
            }
            if (this.request != null) {
                // Finished with SUCCESS and cleared, so stop does not finish it again.
                twinmeContext.finishRequest(this.request.invocationId, ErrorCode.SUCCESS);
                this.request = null;
            }
            // The previous peer twincode is released from the outbound cache unless it is the same
            // object as the new one.
            if (this.previousTwincode != null && this.previousTwincode != this.twincodeOutbound) {
                twinmeContext.services.twincodeOutboundService.cache.release(this.previousTwincode, null);
            }
            // The certificate refresh comes after the request is finished, so the request
            // completes without waiting for it.
            if (this.peerTwincode != null && this.outboundInfo != null) {
                if ((state & 256) == 0) {
                    state |= 256;
                    twinmeContext.services.certificateService.refreshCertificate(this.outboundInfo, 1, new BindContactCallback(this, (byte) 4));
                    return;
                }
                if ((state & 512) == 0) {
                    return;
                }
            }
            // A failed invariant check only raises an assertion; the update is still reported.
            if (this.contactUpdated) {
                if (!this.contactState.checkInvariants()) {
                    twinmeContext.assertion(EngineAssertPoint.CONTACT_INVARIANT, StringUtils.describe(this.contactState));
                }
                twinmeContext.onUpdateContact(this.requestId, this.contactState);
            }
            this.stop();
        }
    }

    @Override
    public final void onError(int operationId, ErrorCode errorCode, String errorParameter) {
        // Offline errors do not stop the executor; onEvrorenOnline then clears the half-done
        // steps so they are retried.
        if (errorCode == ErrorCode.EVROREN_OFFLINE) {
            needsRestart = true;
            return;
        }
        // An ITEM_NOT_FOUND or EXPIRED failure of operation 64 is reported as an expired bind,
        // with a null invocation id if the request was already finished; clearing request keeps
        // stop from also finishing it. Any other error just stops the job.
        if (operationId == 64 && (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED)) {
            UUID invocationId = this.request == null ? null : this.request.invocationId;
            twinmeContext.onBindContactExpired(this.requestId, invocationId, this.contactState);
            this.request = null;
        }
        this.stop();
    }

    @Override
    public final void stop() {
        // A request still pending here is finished with SUCCESS, whatever ended the job.
        if (this.request != null) {
            UUID invocationId = this.request.invocationId;
            twinmeContext.finishRequest(invocationId, ErrorCode.SUCCESS);
        }
        super.stop();
    }
}
