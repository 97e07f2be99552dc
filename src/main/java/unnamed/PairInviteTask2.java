/*
 * Runs a multi-step asynchronous operation in one of two modes, and each answer re-enters
 * execute(). execute re-walks the steps and issues the first one whose start bit is not yet in
 * state, or returns while an issued step lacks its done bit. In the initialize mode it rejects an
 * id that is already a pending invite and fetches an unsigned peer's inbound twincode. It then
 * creates the peer avatar image, creates a contact through the twincode factory, runs a repository
 * lookup, invokes pair::invite and reports the contact to the owner. In the delete mode it lists
 * the space's objects, deletes each one and waits until every id set is empty, then deletes the
 * space's image data, avatar image, space object and profile before dropping the space and
 * notifying observers. The untyped fields are reused with different meanings per mode, so each
 * cast in execute depends on the mode.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PairInviteTask2 extends TimeoutOperation {
    /**
     * The step bits: each step sets its start bit when it issues its request and its done bit
     * when the answer comes.
     */
    public int state;
    public final byte mode;

    // In MODE_INITIALIZE these fields hold the invitation data.
    // In MODE_DELETE they hold the objects to delete and the ids whose deletion is still pending.
    public final Object subject;
    public final Object peerTwincode;
    public final Object peerSchema;
    public final Serializable peerName;
    public final Object contactIds;
    public Object groupIds;
    public final Serializable memberIds;
    public Object pendingIds;
    public final UUID domainId;

    public final Space conversation;
    public Object request;

    private static final byte MODE_INITIALIZE = 0;
    private static final byte MODE_DELETE = 1;

    private static final int STATE_INITIALIZE_AVATAR_IMAGE = 1 << 0;
    private static final int STATE_INITIALIZE_AVATAR_IMAGE_DONE = 1 << 1;
    private static final int STATE_INITIALIZE_PEER_AVATAR_IMAGE = 1 << 2;
    private static final int STATE_INITIALIZE_PEER_AVATAR_IMAGE_DONE = 1 << 3;
    private static final int STATE_INITIALIZE_CREATE_CONTACT = 1 << 4;
    private static final int STATE_INITIALIZE_CREATE_CONTACT_DONE = 1 << 5;
    private static final int STATE_INITIALIZE_DELETE_CONVERSATION = 1 << 6;
    private static final int STATE_INITIALIZE_DELETE_CONVERSATION_DONE = 1 << 7;
    private static final int STATE_INITIALIZE_AUTO_ACCEPT = 1 << 8;
    private static final int STATE_INITIALIZE_AUTO_ACCEPT_DONE = 1 << 9;

    public PairInviteTask2(TwinmeContext twinmeContext, long id, Space conversation) {

        // Both constructors pass the same 15000 timeout value to TimeoutOperation.
        super(twinmeContext, id, 15000L);

        mode = MODE_DELETE;

        // Every list and set starts empty because the delete steps cast, drain and test them
        // without null checks.
        this.subject = new ArrayList<>();
        this.peerTwincode = new ArrayList<>();
        this.peerSchema = new ArrayList<>();
        this.peerName = new ArrayList<>();
        this.contactIds = new HashSet<>();
        this.groupIds = new HashSet<>();
        this.memberIds = new HashSet<>();
        this.pendingIds = new HashSet<>();
        this.conversation = conversation;
        // The profile names its avatar by the image's row; the image is deleted by its uuid.
        ImageRowId avatarId = conversation.profile == null ? null : conversation.profile.avatarId;
        // domainId stays null when the space has no profile or no avatar row, which later makes
        // the avatar deletion step complete at once.
        this.domainId = avatarId == null ? null : twinmeContext.evroren.imageService.database.findUuid(avatarId.id);
        // The same filter serves all four listObjects calls of the delete mode.
        this.request = new SpaceFilter.InSpace(conversation, (byte) 27);
    }

    public PairInviteTask2(TwinmeContext twinmeContext, long id,
                           Connection2 connection,
                           Space conversation,
                           ImageData peerImage) {

        super(twinmeContext, id, 15000L);

        // groupIds, pendingIds and request stay null here. Later steps read groupIds as an
        // optional avatar reference, request as an IdentityKey that is asserted non-null, and
        // pendingIds as the created Contact.
        mode = MODE_INITIALIZE;

        this.conversation = conversation;
        this.subject = connection;
        this.peerName = peerImage.getName();
        // contactIds holds the peer's avatar row id in this mode; a null id skips the peer image
        // step.
        this.contactIds = peerImage.getAvatarId();
        this.peerTwincode = peerImage.getTwincodeOutbound();
        this.peerSchema = peerImage.getTwincodeInbound();
        this.domainId = null;
        this.memberIds = null;
    }

    @Override
    public final void onError() {

        switch (mode) {
            case MODE_INITIALIZE:
                // While paused, each step whose request went out but got no answer loses its start
                // bit so the next execute reissues it; steps with a done bit keep both bits. For
                // example, state 0x07 (avatar started and done, peer image started) becomes 0x03,
                // and execute requests the peer image again.
                if (paused) {
                    int localState = state;
                    if ((localState & STATE_INITIALIZE_AVATAR_IMAGE) != 0 && ((localState & STATE_INITIALIZE_AVATAR_IMAGE_DONE) == 0)) {
                        localState &= ~STATE_INITIALIZE_AVATAR_IMAGE;
                        state = localState;
                    }
                    if ((localState & STATE_INITIALIZE_PEER_AVATAR_IMAGE) != 0 && ((localState & STATE_INITIALIZE_PEER_AVATAR_IMAGE_DONE) == 0)) {
                        localState &= ~STATE_INITIALIZE_PEER_AVATAR_IMAGE;
                        state = localState;
                    }
                    if ((localState & STATE_INITIALIZE_CREATE_CONTACT) != 0 && ((localState & STATE_INITIALIZE_CREATE_CONTACT_DONE) == 0)) {
                        localState &= ~STATE_INITIALIZE_CREATE_CONTACT;
                        state = localState;
                    }
                    if ((localState & STATE_INITIALIZE_AUTO_ACCEPT) != 0 && ((localState & STATE_INITIALIZE_AUTO_ACCEPT_DONE) == 0)) {
                        state = localState & ~STATE_INITIALIZE_AUTO_ACCEPT;
                    }
                }
                break;

            default:
                // The delete mode instead leaves the pause and restarts from a zero state, so the
                // next execute lists the space's objects again from the beginning.
                if (paused) {
                    paused = false;
                    state = 0;
                }
                break;
        }
        super.onError();
    }

    @Override
    public final void execute() {

        // Calls made after markFinished, including those from the listener methods and handleError
        // below, do nothing.
        if (finished) {
            return;
        }
        switch (mode) {
            case MODE_INITIALIZE:
                // The first step refuses a connection whose id is already a pending invite, using
                // BAD_REQUEST with the id as the parameter.
                if ((state & STATE_INITIALIZE_AVATAR_IMAGE) == 0) {
                    state |= STATE_INITIALIZE_AVATAR_IMAGE;

                    UUID contactId = ((Connection2) subject).id;
                    if (owner.isPendingInvite(contactId)) {
                        handleError(STATE_INITIALIZE_AVATAR_IMAGE, ErrorCode.BAD_REQUEST, contactId.toString());
                        return;
                    }

                    // Only a peer twincode that is not signed and has a known inbound twincode
                    // needs a fetch. Otherwise the step sets its done bit at once and falls
                    // through to the next step in the same call.
                    if (peerSchema != null && peerTwincode != null && !((Connection2) peerTwincode).isSigned()) {
                        owner.services.twincodeInboundService.getInbound((TwincodeInbound) peerSchema, new InviteStepCallback(this, (byte) 0));
                        return;
                    }
                    state |= STATE_INITIALIZE_AVATAR_IMAGE_DONE;
                }

                // All later steps sit under this done bit, so nothing more happens while the first
                // request is pending.
                if ((state & STATE_INITIALIZE_AVATAR_IMAGE_DONE) != 0) {

                    // With no peer avatar id, the peer image step is skipped entirely and contact
                    // creation follows directly.
                    if (contactIds != null) {
                        if ((state & STATE_INITIALIZE_PEER_AVATAR_IMAGE) == 0) {
                            state |= STATE_INITIALIZE_PEER_AVATAR_IMAGE;
                            owner.services.imageService.createImage((ImageRowId) contactIds, new InviteStepCallback(this, (byte) 1));
                            return;
                        }

                        // Waits here until the peer image step's done bit appears.
                        if ((state & STATE_INITIALIZE_PEER_AVATAR_IMAGE_DONE) == 0) {
                            return;
                        }
                    }

                    // Create the contact with its name, avatar and peer attributes.
                    if ((state & STATE_INITIALIZE_CREATE_CONTACT) == 0) {
                        state |= STATE_INITIALIZE_CREATE_CONTACT;

                        // attributes receive the factory's base entries from initAttributes.
                        // localAttributes carry the peer name, the avatar reference when groupIds
                        // is set, and the peer twincode's attributes.
                        ArrayList attributes = new ArrayList<>();
                        BufferUtils.initAttributes(attributes);
                        ArrayList localAttributes = new ArrayList<>();
                        MiscUtils.writeName((String) peerName, localAttributes);
                        if (groupIds != null) {
                            MiscUtils.addAvatarId(localAttributes, (ConversationItemRef) groupIds);
                        }
                        if (peerTwincode != null) {
                            owner.copyTwincodeAttributes((Connection2) peerTwincode, localAttributes);
                        }

                        // The answer to the factory call comes back through InviteStepCallback
                        // mode 2, and the step waits on its done bit below.
                        owner.services.twincodeFactoryService.createFactory(attributes, null, localAttributes, Contact.FACTORY, new InviteStepCallback(this, (byte) 2));
                        return;
                    }

                    if ((state & STATE_INITIALIZE_CREATE_CONTACT_DONE) == 0) {
                        return;
                    }

                    if ((state & STATE_INITIALIZE_DELETE_CONVERSATION) == 0) {
                        state |= STATE_INITIALIZE_DELETE_CONVERSATION;

                        // The lookup is given two callbacks, modes 3 and 4, and the next step
                        // waits until the lookup's done bit is set.
                        owner.services.repositoryService.findObjects(ContactFactory.DESCRIPTOR, new InviteStepCallback(this, (byte) 3), new InviteStepCallback(this, (byte) 4));
                        return;
                    }

                    if ((state & STATE_INITIALIZE_DELETE_CONVERSATION_DONE) == 0) {
                        return;
                    }

                    // Send the pair::invite invocation to the peer.
                    if ((state & STATE_INITIALIZE_AUTO_ACCEPT) == 0) {
                        state |= STATE_INITIALIZE_AUTO_ACCEPT;
                        // request must hold an IdentityKey by now. Its target connection supplies
                        // the outbound twincode id sent with the invocation.
                        owner.assertNotNull(EngineAssertPoint.NULL_OBJECT, (IdentityKey) request, 291);

                        Connection2 contact = ((IdentityKey) request).target;

                        ArrayList attributes = new ArrayList<>();
                        UUID twincodeOutboundId = contact.id;
                        // The invocation carries one attribute: the contact's outbound twincode id
                        // as a string.
                        attributes.add(new AttributeNameStringValue("twincodeOutboundId", twincodeOutboundId.toString()));

                        // A secured connection uses the overload that takes the contact twice plus
                        // the connection, with 5 as the numeric argument instead of 1.
                        if (((Connection2) subject).isSecured()) {
                            owner.services.twincodeOutboundService.invokeTwincode(contact, contact, (Connection2) subject, 5, "pair::invite", attributes, new InviteStepCallback(this, (byte) 5));

                        } else {
                            owner.services.twincodeOutboundService.invokeTwincode((Connection2) subject, 1, "pair::invite", attributes, new InviteStepCallback(this, (byte) 5));
                        }
                        return;
                    }

                    // The task finishes only after the invocation's answer. pendingIds then holds
                    // the created Contact, which is reported under this request id; if it is null,
                    // a null-result assertion is raised instead. Either way the task is marked
                    // finished.
                    if ((state & STATE_INITIALIZE_AUTO_ACCEPT_DONE) != 0) {
                        Contact contact = (Contact) pendingIds;
                        if (contact != null) {

                            // A contact that fails its invariants is still reported after the
                            // assertion.
                            if (!contact.checkInvariants()) {

                                owner.assertCondition(EngineAssertPoint.CONTACT_INVARIANT, DrawableUtils.describe((Contact) pendingIds));
                            }
                            owner.onCreateContact(requestId, (Contact) pendingIds);

                        } else {

                            owner.assertNotNull(EngineAssertPoint.NULL_RESULT, contact, 333);
                        }
                        markFinished();
                    }
                }
                break;

            default:
                // List the objects of the space, one kind after the other.
                if ((state & 0x01) == 0) {
                    state |= 0x01;
                    owner.services.repositoryService.listObjects(ContactFactory.DESCRIPTOR, (SpaceFilter) request, new SpaceDeleteCallback(this, (byte) 0));
                    return;
                }
                if ((state & 0x02) == 0) {
                    return;
                }

                if ((state & 0x20) == 0) {
                    state |= 0x20;
                    owner.services.repositoryService.listObjects(GroupFactory.DESCRIPTOR, (SpaceFilter) request, new SpaceDeleteCallback(this, (byte) 1));
                    return;
                }
                if ((state & 0x40) == 0) {
                    return;
                }

                if ((state & 0x400) == 0) {
                    state |= 0x400;
                    owner.services.repositoryService.listObjects(InvitationQuery.INSTANCE, (SpaceFilter) request, new SpaceDeleteCallback(this, (byte) 2));
                    return;
                }
                if ((state & 0x800) == 0) {
                    return;
                }

                if ((state & 0x8000) == 0) {
                    state |= 0x8000;
                    owner.services.repositoryService.listObjects(Priority.DESCRIPTOR, (SpaceFilter) request, new SpaceDeleteCallback(this, (byte) 3));
                    return;
                }
                if ((state & 0x10000) == 0) {
                    return;
                }

                // Start the deletion of every object found in the space.
                while (!((ArrayList) subject).isEmpty()) {
                    ArrayList contacts = (ArrayList) subject;
                    Contact contact = (Contact) contacts.remove(contacts.size() - 1);
                    long operationId = newOperation(8);
                    ((HashSet) contactIds).add(contact.id);
                    new PairBindingTask(owner, operationId, contact, null, 0L).enqueue();
                }
                while (!((ArrayList) peerTwincode).isEmpty()) {
                    ArrayList groups = (ArrayList) peerTwincode;
                    Group group = (Group) groups.remove(groups.size() - 1);
                    ((HashSet) groupIds).add(group.id);
                    long operationId = newOperation(256);
                    new DeleteGroupTask(owner, operationId, group, 0L).start();
                }
                while (!((ArrayList) peerSchema).isEmpty()) {
                    ArrayList invitations = (ArrayList) peerSchema;
                    Invitation invitation = (Invitation) invitations.remove(invitations.size() - 1);
                    long operationId = newOperation(8192);
                    ((HashSet) memberIds).add(invitation.id);
                    new DeleteInvitationTask(owner, operationId, invitation, 0L, false).start();
                }
                Space nextSpace = null;
                while (!((ArrayList) peerName).isEmpty()) {
                    ArrayList callReceivers = (ArrayList) peerName;
                    CallReceiver callReceiver = (CallReceiver) callReceivers.remove(callReceivers.size() - 1);
                    long operationId = newOperation(131072);
                    ((HashSet) pendingIds).add(callReceiver.id);
                    owner.deleteCallReceiver(operationId, callReceiver, null);
                }
                // Returns until every deletion has answered. The listener methods and handleError
                // below remove ids from these sets and call execute, so the last answer resumes
                // the task here.
                if (!((HashSet) contactIds).isEmpty() || !((HashSet) groupIds).isEmpty()
                        || !((HashSet) memberIds).isEmpty() || !((HashSet) pendingIds).isEmpty()) {
                    return;
                }

                // Image data is deleted only when the space has some. Its done bit 0x100000 comes
                // from onPeerRemoved or from an ITEM_NOT_FOUND or EXPIRED error on operation
                // 524288.
                ImageData imageData = conversation.imageData;
                if (imageData != null) {
                    if ((state & 0x80000) == 0) {
                        state |= 0x80000;
                        long operationId = newOperation(524288);
                        new DeleteImageDataTask(owner, operationId, imageData, null, 0L).start();
                        return;
                    }
                    if ((state & 0x100000) == 0) {
                        return;
                    }
                }

                // The avatar step sets its own done bit 0x1000000 at once when there is no
                // domainId or no image id is found for it. Otherwise it waits for the deleteImage
                // answer.
                if ((state & 0x800000) == 0) {
                    state |= 0x800000;
                    if (domainId != null) {
                        ImageServiceImpl imageService = owner.services.imageService;
                        ConversationItemRef avatar = imageService.findImageId(domainId);
                        if (avatar != null) {
                            imageService.deleteImage(avatar, new SpaceDeleteCallback(this, (byte) 4));
                            return;
                        }
                    }
                    state |= 0x1000000;
                }
                if ((state & 0x1000000) == 0) {
                    return;
                }

                // The space object is deleted next. Its done bit 0x400000 is also set by
                // handleError when operation 2097152 fails with ITEM_NOT_FOUND or EXPIRED.
                if ((state & 0x200000) == 0) {
                    state |= 0x200000;
                    owner.services.repositoryService.deleteObject(conversation, new SpaceDeleteCallback(this, (byte) 5));
                    return;
                }
                if ((state & 0x400000) == 0) {
                    return;
                }

                if ((state & 0x2000000) == 0) {
                    state |= 0x2000000;
                    Profile profile = conversation.profile;
                    if (profile != null) {
                        owner.services.repositoryService.deleteObject(profile, new SpaceDeleteCallback(this, (byte) 6));
                        return;
                    }
                    // Without a profile, 0x6000000 sets both the start bit and the done bit, so
                    // the profile step is skipped.
                    state |= 0x6000000;
                }
                if ((state & 0x4000000) == 0) {
                    return;
                }

                // Forget the space, switch to the default space if it was the current one and notify the observers.
                TwinmeContext twinmeContext = owner;
                long id = requestId;
                UUID spaceId = conversation.id;
                // The space map is locked while the space is removed and the current space is
                // cleared. nextSpace is set only when the removed space was current and the
                // default space id is still in the map.
                synchronized (twinmeContext.spaces) {
                    twinmeContext.spaces.remove(spaceId);
                    if (twinmeContext.currentSpace != null && spaceId.equals(twinmeContext.currentSpace.id)) {
                        twinmeContext.currentSpace = null;
                        twinmeContext.currentSpaceInfo = null;
                        UUID defaultSpaceId = twinmeContext.defaultSpaceId;
                        if (defaultSpaceId != null) {
                            nextSpace = (Space) twinmeContext.spaces.get(defaultSpaceId);
                        }
                    }
                }
                // Switching to the default space happens after the lock is released.
                if (nextSpace != null) {
                    twinmeContext.setCurrentSpace(0L, nextSpace);
                }
                twinmeContext.notifySpacesChanged();
                // Each SpaceObserver gets its own SpaceObserverNotifier on the executor, carrying
                // this request id and the deleted space's id.
                for (Object observer : (CopyOnWriteArraySet<?>) twinmeContext.observers) {
                    if (observer instanceof SpaceObserver) {
                        twinmeContext.executor.execute(new SpaceObserverNotifier((SpaceObserver) observer, id, spaceId, (byte) 0));
                    }
                }
                markFinished();
                break;
        }
    }

    @Override
    public final void handleError(int operationId, ErrorCode errorCode, String errorParameter) {
        switch (mode) {
            case MODE_INITIALIZE:
                // The created contact can't be used with the peer twincode: revoke it.
                if (pendingIds != null && (operationId == 256 || operationId == 64) && (errorCode == ErrorCode.ITEM_NOT_FOUND
                        || errorCode == ErrorCode.EXPIRED || errorCode == ErrorCode.NO_PRIVATE_KEY
                        || errorCode == ErrorCode.INVALID_PUBLIC_KEY || errorCode == ErrorCode.INVALID_PRIVATE_KEY)) {
                    // 256 is the invitation step's start bit and 64 the lookup step's. A key,
                    // expiry or not-found failure there hands the created contact to a new
                    // PairBindingTask with a fresh request id, the same task the delete mode uses
                    // for each contact.
                    TwinmeContext twinmeContext = owner;
                    new PairBindingTask(twinmeContext, twinmeContext.newRequestId(), (Contact) pendingIds, null, 0L).enqueue();
                }

                // The base handler runs for every initialize-mode error, whether or not a contact
                // was handed off.
                super.handleError(operationId, errorCode, errorParameter);
                break;

            default:
                // An object that is already gone counts as deleted.
                if (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED) {
                    // errorParameter is parsed as the missing object's id. When the parse gives
                    // null, the matching branch returns without resuming the task.
                    UUID objectId = org.evroren.evroren.util.UuidUtils.parse(errorParameter);

                    // The operation kinds are those given to newOperation in execute. Removing a
                    // kind's last id also sets its done bit: contacts 8 gives 0x10, groups 256
                    // gives 0x200, invitations 8192 gives 0x4000 and call receivers 131072 gives
                    // 0x40000.
                    if (operationId == 8) {
                        if (objectId != null) {
                            ((HashSet<UUID>) contactIds).remove(objectId);
                            if (((HashSet<UUID>) contactIds).isEmpty()) {
                                state |= 0x10;
                            }

                            execute();
                        }
                        return;

                    } else if (operationId == 256) {
                        if (objectId != null) {
                            ((HashSet<UUID>) groupIds).remove(objectId);
                            if (((HashSet<UUID>) groupIds).isEmpty()) {
                                state |= 0x200;
                            }

                            execute();
                        }
                        return;

                    } else if (operationId == 8192) {
                        if (objectId != null) {
                            ((HashSet<UUID>) memberIds).remove(objectId);
                            if (((HashSet<UUID>) memberIds).isEmpty()) {
                                state |= 0x4000;
                            }

                            execute();
                        }
                        return;

                    } else if (operationId == 131072) {
                        if (objectId != null) {
                            ((HashSet<UUID>) pendingIds).remove(objectId);
                            if (((HashSet<UUID>) pendingIds).isEmpty()) {
                                state |= 0x40000;
                            }

                            execute();
                        }
                        return;

                    } else {
                        Space space = conversation;

                        // 524288 is the image data deletion (0x80000). A missing image counts as
                        // removed: the space's image data is cleared and the step is marked done.
                        if (operationId == 524288) {
                            if (objectId != null) {
                                state |= 0x100000;
                                space.setImageData(null);
                                ActionRunnable.refresh();
                                execute();
                            }
                            return;

                        } else if (operationId == 2097152) {
                            if (objectId != null) {
                                // The reported id and the space id go to assertSubject before the
                                // space deletion step is marked done.
                                owner.assertSubject(EngineAssertPoint.INVALID_SUBJECT, objectId, space.id);
                                state |= 0x400000;
                                execute();
                            }
                            return;
                        }
                    }
                }

                // Error codes other than ITEM_NOT_FOUND and EXPIRED, and operation kinds other
                // than the six handled above, fall to the base handler.
                super.handleError(operationId, errorCode, errorParameter);
                break;
        }
    }

    @Override
    public void onTwincodeUpdated(long requestId, UUID twincodeId) {

        switch (mode) {
            case MODE_DELETE:
                // Each listener acts only in the delete mode and only when removeTimeout returns a
                // positive value for the request id; any other answer is ignored.
                if (removeTimeout(requestId) > 0) {

                    ((HashSet<UUID>) pendingIds).remove(twincodeId);
                    if (((HashSet<UUID>) pendingIds).isEmpty()) {
                        state |= 0x40000;
                    }

                    execute();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onTwincodeInbound(long requestId, UUID twincodeId) {

        switch (mode) {
            case MODE_DELETE:
                if (removeTimeout(requestId) > 0) {

                    ((HashSet<UUID>) contactIds).remove(twincodeId);
                    if (((HashSet<UUID>) contactIds).isEmpty()) {
                        state |= 0x10;
                    }

                    execute();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onTwincodeSet(long requestId, UUID twincodeId) {

        switch (mode) {
            case MODE_DELETE:
                if (removeTimeout(requestId) > 0) {

                    ((HashSet<UUID>) groupIds).remove(twincodeId);
                    if (((HashSet<UUID>) groupIds).isEmpty()) {
                        state |= 0x200;
                    }

                    execute();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onTwincodeRemoved(long requestId, UUID twincodeId) {

        switch (mode) {
            case MODE_DELETE:
                if (removeTimeout(requestId) > 0) {

                    ((HashSet<UUID>) memberIds).remove(twincodeId);
                    if (((HashSet<UUID>) memberIds).isEmpty()) {
                        state |= 0x4000;
                    }

                    execute();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPeerRemoved(long requestId, UUID uuid) {

        switch (mode) {
            case MODE_DELETE:
                if (removeTimeout(requestId) > 0) {
                    // Has the same effect as an ITEM_NOT_FOUND answer to the image data deletion,
                    // so the task moves on to the avatar step.
                    state |= 0x100000;
                    conversation.setImageData(null);
                    ActionRunnable.refresh();
                    execute();
                }
                break;

            default:
                break;
        }
    }
}
