/*
 * Runs as a step machine that creates an invitation for a conversation's profile and publishes it,
 * driven by the bits in state. Each call to execute moves to the first step whose start bit is
 * clear, issues that one request and returns. It runs again after the answer sets the done bit,
 * until the last step notifies observers and finishes the job. The job listens to the conversation
 * service from onReady until markFinished. When it is paused, onError clears the start bit of each
 * step that got no answer, so the next execute issues that request again.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public final class InvitationJob extends TimeoutOperation {
    /**
     * The step bits: each step sets its start bit when it issues its request and its done bit
     * when the answer comes.
     */
    public int state;

    /**
     * Set only by the group-member constructor, from the member's outbound twincode id; it marks
     * the invitation as a contact invitation.
     */
    public final UUID contactId;
    public final UUID invitationId;
    public final DescriptorId options;
    public final Space conversation;
    public final Contact contact;
    /**
     * Set only by the group-member constructor, from the member's inbound twincode; it marks a
     * channel invitation when contactId is null.
     */
    public final ContactInfo channel;

    /**
     * Neither messageInfo nor descriptor is set in this class; execute reads both once the factory
     * and twincode steps are done.
     */
    public BarcodeResult messageInfo;
    public ConversationItemRef sharedContact;
    /**
     * execute reads sendTarget's twincode id in the 0x400 step, so it must be set by then.
     */
    public Connection2 sendTarget;
    public IdentityKey connectionInfo;
    public PeerInfo descriptor;
    public final String name;
    public final ImageSource avatar;
    public final Connection2 targetInfo;

    public final ConversationServiceObserver observer = new ConversationServiceObserver(this, (byte) 0);

    /**
     * Builds the invitation for a group member. A null member leaves contactId, channel and
     * invitationId null.
     */
    public InvitationJob(TwinmeContext twinmeContext, long requestId, Space conversation, GroupMemberProxy member, DescriptorId options) {

        // Every constructor passes 15000 as the timeout of the base operation.
        super(twinmeContext, requestId, 15000L);

        contact = null;
        this.conversation = conversation;
        if (member != null) {
            channel = (ContactInfo) member.twincodeInbound;
            contactId = member.twincodeOutbound.id;
        } else {
            contactId = null;
            channel = null;
        }
        // For a member, the invitation id is the member's twincode id.
        invitationId = contactId;
        this.options = options;
        Profile profile = conversation.profile;
        if (profile != null) {
            name = profile.getName();
            avatar = profile.getAvatar();
            targetInfo = profile.getTargetInfo();
        } else {
            name = null;
            avatar = null;
            targetInfo = null;
            // Without a profile there is no name to publish, so the job starts finished and
            // execute does nothing.
            finished = true;
        }
    }

    /**
     * Builds an invitation with no contact, channel or invitation id, so the send step is skipped.
     */
    public InvitationJob(TwinmeContext twinmeContext, long requestId, Space conversation) {

        super(twinmeContext, requestId, 15000L);

        contact = null;
        this.conversation = conversation;
        contactId = null;
        channel = null;
        invitationId = null;
        options = null;
        Profile profile = conversation.profile;
        if (profile != null) {
            name = profile.getName();
            avatar = profile.getAvatar();
            targetInfo = profile.getTargetInfo();
        } else {
            name = null;
            avatar = null;
            targetInfo = null;
            finished = true;
        }
    }

    /**
     * Builds an invitation that is sent into the conversation with this contact under the given
     * invitation id.
     */
    public InvitationJob(TwinmeContext twinmeContext, long requestId, Space conversation, Contact contact, UUID invitationId) {

        super(twinmeContext, requestId, 15000L);

        this.contact = contact;
        this.conversation = conversation;
        this.invitationId = invitationId;
        contactId = null;
        channel = null;
        options = null;

        Profile profile = conversation.profile;
        if (profile != null) {
            name = profile.getName();
            avatar = profile.getAvatar();
            targetInfo = profile.getTargetInfo();
        } else {
            name = null;
            avatar = null;
            targetInfo = null;
            finished = true;
        }
    }

    @Override
    public final void onError() {

        // When resuming, clear the start flag of each operation that did not complete so that it is sent again.
        if (paused) {
            // Each test leaves finished steps alone. Example: state 0x40F, paused, clears only
            // 0x400 and gives 0x00F, so the twincode fetch is issued again.
            if ((state & 1) != 0 && (state & 2) == 0) {
                state &= ~1;
            }
            if ((state & 4) != 0 && (state & 8) == 0) {
                state &= ~4;
            }
            if ((state & 0x40) != 0 && (state & 0x80) == 0) {
                state &= ~0x40;
            }
            if ((state & 0x100) != 0 && (state & 0x200) == 0) {
                state &= ~0x100;
            }
            if ((state & 0x400) != 0 && (state & 0x800) == 0) {
                state &= ~0x400;
            }
            if ((state & 0x1000) != 0 && (state & 0x2000) == 0) {
                state &= ~0x1000;
            }
            if ((state & 0x4000) != 0 && (state & 0x8000) == 0) {
                state &= ~0x4000;
            }
        }
        // The start bits are cleared before the base class handles the error.
        super.onError();
    }

    /**
     * The observer added here is removed in markFinished, so each run needs one onReady and one
     * markFinished.
     */
    @Override
    public final void onReady() {

        // Listen to the conversation service while the job is running.
        owner.services.conversationService.addObserver(observer);
        super.onReady();
    }

    @Override
    public final void execute() {

        // Nothing to do once the job is finished.
        if (finished) {
            return;
        }

        // The image step runs only when the profile has an avatar. Otherwise the job goes straight
        // to creating the factory.
        if (avatar != null) {
            if ((state & 1) == 0) {
                state |= 1;

                owner.services.imageService.getImage(avatar, new InvitationJobCallback(this, (byte) 0));
                return;
            }

            // The image request is still pending, so nothing else may start yet.
            if ((state & 2) == 0) {
                return;
            }
        }

        if ((state & 4) == 0) {
            state |= 4;

            // The factory needs the profile name. Point 297 is passed on to the owner's check as
            // given.
            owner.assertValue(EngineAssertPoint.NULL_OBJECT, name, 297);

            ArrayList properties = new ArrayList<>();
            BufferUtils.addDefaultAttributes(properties);
            ArrayList attributes = new ArrayList<>();
            MiscUtils.writeName(name, attributes);
            // The avatar id is added only when sharedContact has been set before this step.
            ConversationItemRef contactInfo = sharedContact;
            if (contactInfo != null) {
                MiscUtils.addAvatarId(attributes, contactInfo);
            }
            // contactId wins over channel. With the contact constructor both are null, so no
            // invitationKind attribute is written.
            if (contactId != null) {

                CommonUtils.addPair("invitationKind", "contact", attributes);

            } else if (channel != null) {

                CommonUtils.addPair("invitationKind", "channel", attributes);

                UUID channelUUID = channel.getId();
                attributes.add(new StringAttribute("channel", channelUUID.toString()));
            }
            Connection2 target = targetInfo;
            if (target != null) {
                owner.appendAttributes(target, attributes);
            }

            // Creates the twincode factory with the collected properties and attributes. Callback
            // kind 1 handles the answer.
            owner.services.twincodeFactoryService.createFactory(properties, null, attributes, PeerInfo.DEFAULT, new InvitationJobCallback(this, (byte) 1));
            return;
        }

        if ((state & 8) == 0) {
            return;
        }

        // The twincode fetch and the user resource request go out together under the single start
        // bit 0x400. The job then waits for the done bit 0x800.
        if ((state & 0x400) == 0) {
            state |= 0x400;

            owner.services.twincodeOutboundService.getTwincode(sendTarget.twincodeId, 1, new InvitationJobCallback(this, (byte) 2));
            owner.services.twincodeService.getResource(FetchDescriptorsService.GET_USER_RESOURCE, new InvitationJobCallback(this, (byte) 3), new InvitationJobCallback(this, (byte) 4));
            return;
        }

        if ((state & 0x800) == 0) {
            return;
        }

        // The send and publish steps run only when an invitation id, a message id and a contact or
        // channel are all known. Otherwise the job goes straight to notifying.
        if (invitationId != null && messageInfo != null && messageInfo.id != null && (contact != null || channel != null)) {

            if ((state & 0x1000) == 0) {
                state |= 0x1000;

                long jobId = newRequestId(4096);
                ConversationServiceImpl conversationService = owner.services.conversationService;
                ConversationEvent conversationEvent;
                // A contact takes precedence over a channel when the conversation is looked up.
                if (contact != null) {
                    conversationEvent = conversationService.getConversation(contact);

                } else {
                    conversationEvent = conversationService.channels.getConversation(channel);
                }

                // If no conversation is found, nothing is sent and the step is marked done at once.
                if (conversationEvent != null) {
                    conversationService.sendInvitation(jobId, conversationEvent, invitationId, messageInfo.id, PeerInfo.DEFAULT, messageInfo.data, false);
                    return;
                }
                state |= 0x2000;
            }

            if ((state & 0x2000) == 0) {
                return;
            }

            // Publishing needs descriptor to be non-null by now. Point 437 is passed to the
            // owner's check.
            if ((state & 0x4000) == 0) {
                state |= 0x4000;

                owner.assertion(EngineAssertPoint.NULL_OBJECT, descriptor, 437);
                owner.services.twincodeService.publish(descriptor, new InvitationJobCallback(this, (byte) 5));
                return;
            }

            if ((state & 0x8000) == 0) {
                return;
            }
        }

        // Every observer of the event-observer type is called on the owner's executor with the
        // request id and the descriptor. The job then finishes.
        owner.assertion(EngineAssertPoint.NULL_RESULT, descriptor, 453);
        TwinmeContext twinmeContext = owner;
        long id = requestId;
        PeerInfo result = descriptor;
        for (Object twinmeObserver : twinmeContext.observers) {
            if (twinmeObserver instanceof EvrorenEventObserver) {
                twinmeContext.executor.execute(new ObserverNotification(twinmeObserver, id, result, (byte) 6));
            }
        }
        markFinished();
    }

    /**
     * Marks the job finished and stops listening before the base class completes it.
     */
    @Override
    public final void markFinished() {

        finished = true;
        owner.services.conversationService.removeObserver(observer);
        super.markFinished();
    }

}
