/*
 * Finishes creating a contact from a pairing request as a chain of asynchronous steps. runPhases
 * walks them in order: a pending-object lookup, a wait for the peer twincode bit, a certificate
 * lookup for an existing contact, contact creation through the twincode factory, invitation
 * revocation, the pair::bind invocation, the conversation descriptor update, a ContactPairingJob,
 * a certificate update, and then the contact report and finish(). Each asynchronous step sets its
 * start bit in flags, issues one request and returns. runPhases must run again once the answer
 * sets that step's done bit. With no peer space, the job only invokes pair::unbind and then
 * finishes.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public final class CreateContactPhase2Job extends StepJob {
    /**
     * The step bits: each step sets its start bit when it issues its request and its done bit
     * when the answer comes.
     */
    public int flags;
    /**
     * Read only when building the contact's capabilities: if it is set, its avatar id is added.
     */
    public ConversationItemRef conversation;
    
    public final Connection2 inboundTwincode;
    public Connection2 outboundTwincode;
    public final Connection2 twincode;
    public final PairConnectInvocation request;
    public PeerInfo peerInfo;
    public Contact contact;
    public final UUID peerTwincodeId;
    public final Space peerTwincode;
    public final UUID twincodeOutboundId;
    public final String name;
    public final ImageRowId contactRef;
    /**
     * Set by either constructor when the peer space is null; it sends runPhases down the
     * unbind-only branch.
     */
    public boolean missingPeer = false;
    /**
     * Set when the peer info's descriptor is a ContactShareDescriptor, whether or not its state
     * was changed, and handed to the ContactPairingJob.
     */
    public boolean conversationFound = false;
    /**
     * Set by onError when the bind fails with one of its absorbed errors. It skips the certificate
     * update and makes runPhases also report the contact as updated.
     */
    public boolean unbinding = false;
    /**
     * Must be non-null once the contact has been created, because the revocation step asserts it.
     */
    public IdentityKey bindingRef;

    /**
     * These bit values also serve as the operation ids passed to startOperation and compared in
     * onError.
     */
    private static final int STATE_GLOBAL_GET_NEXT_PENDING = 0x0004;
    private static final int STATE_GLOBAL_PEER_TWINCODE = 0x0008;
    private static final int STATE_GLOBAL_GET_EXISTING_CONTACT_WITH_CERT = 0x0010;
    private static final int STATE_GLOBAL_GET_EXISTING_CONTACT_WITH_CERT_DONE = 0x0020;
    private static final int STATE_GLOBAL_CREATE_CONTACT = 0x0040;
    private static final int STATE_GLOBAL_CREATE_CONTACT_DONE = 0x0080;
    private static final int STATE_GLOBAL_REVOKE_INVITATION = 0x0100;
    private static final int STATE_GLOBAL_REVOKE_INVITATION_DONE = 0x0200;
    private static final int STATE_GLOBAL_BIND = 0x0400;
    private static final int STATE_GLOBAL_BIND_DONE = 0x0800;
    private static final int STATE_GLOBAL_UPDATE_CONVERSATION = 0x1000;
    private static final int STATE_GLOBAL_PAIR = 0x4000;
    private static final int STATE_GLOBAL_PAIR_DONE = 0x8000;
    private static final int STATE_GLOBAL_UPDATE_CERTIFICATE = 0x10000;
    private static final int STATE_GLOBAL_UPDATE_CERTIFICATE_DONE = 0x20000;
    private static final int STATE_GLOBAL_UNBIND = 0x40000;
    private static final int STATE_GLOBAL_UNBIND_DONE = 0x80000;

    /**
     * Built from PeerInfo, which it keeps so that the conversation update and pairing steps run. A
     * null peer space pre-sets the pending lookup and peer twincode bits, so runPhases goes
     * straight to the unbind branch.
     */
    public CreateContactPhase2Job(TwinmeContext serviceContext, PairConnectInvocation request, PeerInfo peerInfo) {
        super(0L, serviceContext, "CreateContactPhase2E...");

        this.request = request;
        this.peerInfo = peerInfo;
        this.peerTwincode = peerInfo.space;
        this.twincode = request.twincode;
        this.twincodeOutboundId = peerInfo.twincodeOutboundId;
        this.peerTwincodeId = peerInfo.peerTwincodeId;
        this.name  = peerInfo.getName();
        this.contactRef  = peerInfo.certificate;
        this.inboundTwincode = peerInfo.getInboundTwincode();
        if (peerTwincode == null) {
            this.flags |= STATE_GLOBAL_GET_NEXT_PENDING | STATE_GLOBAL_PEER_TWINCODE;
            missingPeer = true;
        }
    }


    /**
     * Built from ImageData. peerInfo stays null, so runPhases skips the conversation update and
     * pairing steps, and the outbound and peer ids are null.
     */
    public CreateContactPhase2Job(TwinmeContext serviceContext, PairConnectInvocation request, ImageData imageData) {
        super(0L, serviceContext, "CreateContactPhase2E...");

        this.request = request;
        this.peerTwincode = imageData.space;
        this.twincode = request.twincode;
        this.twincodeOutboundId = null;
        this.peerTwincodeId = null;
        this.name  = imageData.getName();
        this.contactRef  = imageData.certificate;
        this.inboundTwincode = imageData.getInboundTwincode();
        if (peerTwincode == null) {
            this.flags |= STATE_GLOBAL_GET_NEXT_PENDING | STATE_GLOBAL_PEER_TWINCODE;
            missingPeer = true;
        }
    }
    
    
    /**
     * Once started, drops the start bit of each step that was issued but never answered, so the
     * next runPhases issues it again. For example, flags holding BIND (0x400) without BIND_DONE
     * (0x800) lose 0x400, and the bind is sent again. The pending lookup, peer twincode,
     * revocation, conversation and pairing bits are kept.
     */
    @Override
    public final void clearStaleFlags() {
        if (started) {
            if ((flags & STATE_GLOBAL_GET_EXISTING_CONTACT_WITH_CERT) != 0 && (flags & STATE_GLOBAL_GET_EXISTING_CONTACT_WITH_CERT_DONE) == 0) {
                flags &= ~STATE_GLOBAL_GET_EXISTING_CONTACT_WITH_CERT;
            }
            if ((flags & STATE_GLOBAL_CREATE_CONTACT) != 0 && (flags & STATE_GLOBAL_CREATE_CONTACT_DONE) == 0) {
                flags &= ~STATE_GLOBAL_CREATE_CONTACT;
            }
            if ((flags & STATE_GLOBAL_BIND) != 0 && (flags & STATE_GLOBAL_BIND_DONE) == 0) {
                flags &= ~STATE_GLOBAL_BIND;
            }
            if ((flags & STATE_GLOBAL_UPDATE_CERTIFICATE) != 0 && (flags & STATE_GLOBAL_UPDATE_CERTIFICATE_DONE) == 0) {
                flags &= ~STATE_GLOBAL_UPDATE_CERTIFICATE;
            }
            if ((flags & STATE_GLOBAL_UNBIND) != 0 && (flags & STATE_GLOBAL_UNBIND_DONE) == 0) {
                flags &= ~STATE_GLOBAL_UNBIND;
            }
        }
        super.clearStaleFlags();
    }

    @Override
    public final void runPhases() {

        // Any call after finish() does nothing.
        if (finished) {
            return;
        }

        if ((flags & STATE_GLOBAL_GET_NEXT_PENDING) == 0) {
            flags |= STATE_GLOBAL_GET_NEXT_PENDING;
            startOperation(STATE_GLOBAL_GET_NEXT_PENDING);
            context.findObjects(new ItemFilter2(this, (byte) 5), new PhaseCallback(this, (byte) 0));
            return;
        }

        // Nothing further runs until the STATE_GLOBAL_PEER_TWINCODE bit is set; the constructors
        // set it up front only when the peer space is null.
        if ((flags & STATE_GLOBAL_PEER_TWINCODE) == 0) {
            return;
        }

        if (!missingPeer) {
            // The lookup, creation and revocation steps run only while no contact is held; with a
            // contact already set, the job moves on to binding.
            if (contact == null) {
                // Look for an existing contact with the same certificate.
                if (contactRef != null) {
                    // Skipped entirely when the peer gave no certificate.
                    if ((flags & STATE_GLOBAL_GET_EXISTING_CONTACT_WITH_CERT) == 0) {
                        flags |= STATE_GLOBAL_GET_EXISTING_CONTACT_WITH_CERT;
                        context.services.certificateService.findByCertificate(contactRef,
                                new PhaseCallback(this, (byte) 2));
                        return;
                    }

                    if ((flags & STATE_GLOBAL_GET_EXISTING_CONTACT_WITH_CERT_DONE) == 0) {
                        return;
                    }
                }

                // Create the contact object.
                if ((flags & STATE_GLOBAL_CREATE_CONTACT) == 0) {

                    flags |= STATE_GLOBAL_CREATE_CONTACT;
                    // Twincode and name must be present before the factory attributes are built.
                    context.checkNotNull(EngineAssertPoint.NULL_OBJECT, this.twincode, 292);
                    context.checkNotNull(EngineAssertPoint.NULL_OBJECT, this.name, 293);
                    // Three lists go to the factory. The first holds the default twincode
                    // attributes. The second holds this request's twincode id under
                    // pair::twincodeOutboundId. The third holds capabilities built from the
                    // inbound twincode's attributes, the name and, when a conversation is held,
                    // its avatar id.
                    final List<AttributeNameValue> twincodeAttributes = new ArrayList<>();
                    BufferUtils.addDefaultAttributes(twincodeAttributes);
                    final List<AttributeNameValue> contactAttributes = new ArrayList<>();
                    UUID outboundId = twincode.id;
                    contactAttributes.add(new StringAttribute("pair::twincodeOutboundId", outboundId.toString()));
                    final ArrayList<AttributeNameValue> capabilities = new ArrayList<>();
                    if (inboundTwincode != null) {
                        context.collectAttributes(inboundTwincode, capabilities);
                    }
                    MiscUtils.writeName(this.name, capabilities);
                    if (this.conversation != null) {
                        MiscUtils.addAvatarId(capabilities, this.conversation);
                    }

                    context.services.twincodeFactoryService.createFactory(twincodeAttributes, contactAttributes, capabilities,
                            Contact.FACTORY, new PhaseCallback(this, (byte) 3));
                    return;
                }

                // Waits for the factory answer before revoking the invitation.
                if ((flags & STATE_GLOBAL_CREATE_CONTACT_DONE) == 0) {
                    return;
                }
                if ((flags & STATE_GLOBAL_REVOKE_INVITATION) == 0) {
                    flags |= STATE_GLOBAL_REVOKE_INVITATION;
                    // Revocation needs bindingRef to be set after creation; both callbacks passed
                    // go to the repository query.
                    context.checkNotNull(EngineAssertPoint.NULL_OBJECT, this.twincode, 332);
                    context.checkNotNull(EngineAssertPoint.NULL_OBJECT, this.bindingRef, 333);
                    context.services.repositoryService.findObjects(InvitationQuery.INSTANCE,
                            new PhaseCallback(this, (byte) 4),
                            new PhaseCallback(this, (byte) 5));
                    return;
                }
                if ((flags & STATE_GLOBAL_REVOKE_INVITATION_DONE) == 0) {
                    return;
                }
            }

            // Binding happens only when both the inbound and outbound twincodes are known;
            // otherwise the job goes on without it.
            if (inboundTwincode != null && this.outboundTwincode != null) {
                if ((flags & STATE_GLOBAL_BIND) == 0) {
                    flags |= STATE_GLOBAL_BIND;
                    // Bind the twincodes with the pair::bind action.
                    final List<AttributeNameValue> attributes = new ArrayList<>();
                    UUID outboundId = this.outboundTwincode.id;
                    attributes.add(new StringAttribute("twincodeOutboundId", outboundId.toString()));
                    // A signed twincode is invoked together with the inbound and outbound
                    // twincodes, while an unsigned one takes the plain form. Either way, the
                    // outbound twincode id travels as the twincodeOutboundId attribute.
                    if (twincode.isSigned()) {
                        context.services.twincodeOutboundService.invokeTwincode(inboundTwincode, this.outboundTwincode, twincode, 5, "pair::bind",
                                attributes, new PhaseCallback(this, (byte) 1));
                        
                    } else {
                        context.services.twincodeOutboundService.invokeTwincode(twincode, 1, "pair::bind",
                            attributes, new PhaseCallback(this, (byte) 1));
                    }
                    return;
                }
                else if ((flags & STATE_GLOBAL_BIND_DONE) == 0) {
                    return;
                }
            }

            // Only the PeerInfo constructor sets peerInfo, so jobs built from ImageData go
            // straight to the certificate step.
            if (peerInfo != null) {
                // Runs at most once and synchronously, so this step has no done bit.
                if ((flags & STATE_GLOBAL_UPDATE_CONVERSATION) == 0) {
                    flags |= STATE_GLOBAL_UPDATE_CONVERSATION;
                    DescriptorId descriptorId = peerInfo.descriptorId;
                    if (descriptorId != null) {
                        Descriptor descriptor = context.services.conversationService.getDescriptor(descriptorId);
                        if (descriptor instanceof ContactShareDescriptor) {
                            ContactShareDescriptor cdes = (ContactShareDescriptor)descriptor;
                            ConversationServiceImpl conversationService = context.services.conversationService;
                            // Move the descriptor to state 3 and notify the conversations that use it.
                            if (conversationService.enabled && cdes.state != 3) {
                                // The state is persisted before the conversation lookup, so it is
                                // stored even when no conversation is found.
                                cdes.state = 3;
                                conversationService.database.updateDescriptor(cdes);
                                Conversation conversationEntry = conversationService.database.findConversation(cdes.conversationId);
                                if (conversationEntry == null) {
                                    Log.e("ConversationServiceImpl",
                                            "Couldn't find conversation for descriptor: " + cdes);
                                } else {
                                    // Each peer conversation is invalidated, flagged as changed
                                    // and mapped to a DescriptorUpdate. One notifyUpdated call
                                    // carries them all, and none is sent for an empty list.
                                    ArrayList list = ConversationServiceImpl.listConversations(conversationEntry, null);
                                    if (!list.isEmpty()) {
                                        HashMap map = new HashMap<>();
                                        int size = list.size();
                                        for (int i = 0; i < size; i++) {
                                            ConversationPeer peer = (ConversationPeer) list.get(i);
                                            peer.invalidate();
                                            peer.changed = true;
                                            map.put(peer, new DescriptorUpdate(peer, cdes));
                                        }
                                        conversationService.notifyUpdated(map);
                                    }
                                }
                            }
                            conversationFound = true;
                        }
                    }
                }

                if ((flags & STATE_GLOBAL_PAIR) == 0) {
                    flags |= STATE_GLOBAL_PAIR;
                    // The id returned by startOperation goes to the pairing job. onPairingUpdated
                    // accepts only an answer for which finishOperation on that id returns a
                    // positive value.
                    long pairRequestId  = startOperation(STATE_GLOBAL_PAIR);
                    (new ContactPairingJob(context, pairRequestId, peerInfo, 0L, conversationFound)).start();
                    return;
                }

                if ((flags & STATE_GLOBAL_PAIR_DONE) == 0) {
                    return;
                }
            }

            ImageRowId certificate;
            if (contact == null) {
                certificate = null;
            } else {
                certificate = contact.certificate;
            }
            // The certificate is updated only when the contact carries one and the bind did not
            // fail.
            if (certificate != null && !unbinding) {
                if ((flags & STATE_GLOBAL_UPDATE_CERTIFICATE) == 0) {
                    flags |= STATE_GLOBAL_UPDATE_CERTIFICATE;
                    context.services.certificateService.updateCertificate(certificate, 1, new PhaseCallback(this, (byte) 6));
                    return;
                }

                if ((flags & STATE_GLOBAL_UPDATE_CERTIFICATE_DONE) == 0) {
                    return;
                }
            }
            // A contact must exist by this point; an invalid one is reported through the contact
            // invariant assertion.
            context.checkNotNull(EngineAssertPoint.NULL_RESULT, this.contact, 434);
            if (!contact.isValid()) {
                context.assertCondition(EngineAssertPoint.CONTACT_INVARIANT, StringUtils.describe(contact));
            }
            // A notification is sent only for visible contacts. The creation is reported either
            // way, and a failed bind also reports the contact as updated.
            if (context.isVisible(contact)) {
                context.notificationCenter.notifyContact(contact);
            }
            context.onCreateContact(requestId, contact);
            if (unbinding) {
                context.onUpdateContact(0L, null, contact);
            }
            finish();

        } else {

            // Without the peer twincode, unbind the twincode and stop.
            if ((flags & STATE_GLOBAL_UNBIND) == 0) {
                flags |= STATE_GLOBAL_UNBIND;

                // Invoked with no attributes. The job finishes once UNBIND_DONE is set, and
                // finish() still completes the request with SUCCESS.
                context.services.twincodeOutboundService.invokeTwincode(twincode, 1, "pair::unbind",
                        null, new PhaseCallback(this, (byte) 1));
                return;
            }

            if ((flags & STATE_GLOBAL_UNBIND_DONE) == 0) {
                return;
            }

            finish();
        }
    }

    @Override
    public final void onError(int operationId, ErrorCode errorCode, String errorParameter) {

        // The bind absorbs only these five errors. Any other error goes to the superclass, as does
        // any error on other operations apart from the two pairing cases.
        if (operationId == STATE_GLOBAL_BIND) {
            if (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED ||
                    errorCode == ErrorCode.NO_PRIVATE_KEY ||
                    errorCode == ErrorCode.INVALID_PUBLIC_KEY || errorCode == ErrorCode.INVALID_PRIVATE_KEY) {

                // Consider the bind as done and remember that it failed.
                flags |= STATE_GLOBAL_BIND_DONE;
                unbinding = true;
                runPhases();
                return;
            }

        } else if (operationId == STATE_GLOBAL_PAIR && (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED)) {
            // A pairing that is not found or has expired counts as done, so the contact is still
            // reported.
            flags |= STATE_GLOBAL_PAIR_DONE;
            runPhases();
            return;
        }
        super.onError(operationId, errorCode, errorParameter);
    }

    @Override
    public final void finish() {

        // Report the request as completed.
        finished = true;

        // The pair-connect request is completed with SUCCESS on every path that reaches finish,
        // including the unbind-only one.
        context.completeRequest(request.requestId, ErrorCode.SUCCESS);
        super.finish();
    }

    @Override
    public final void onPairingUpdated(long requestId, UUID pairId) {

        // Ignores updates for request ids this job did not start; a match marks pairing as done
        // and resumes the steps.
        if (finishOperation(requestId) > 0) {

            flags |= STATE_GLOBAL_PAIR_DONE;
            runPhases();
        }
    }
}
