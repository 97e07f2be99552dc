/*
 * Updates a contact as a sequence of asynchronous requests, each guarded by a start bit and a done
 * bit in steps. Each call to execute walks the steps in a fixed order. It skips steps that do not
 * apply or are already done, issues the first step that has not started and returns, or returns to
 * wait while a started step has no answer yet. The constructors decide which steps apply by
 * precomputing the needs flags and choosing which fields are null. Once every applicable step is
 * done, it checks the contact, notifies observers of either a space move or a plain update, and
 * marks itself finished.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;

/**
 * Update a contact in several steps:
 *
 * - create the new avatar image,
 * - handle the pending avatar image,
 * - update the contact name, description and space,
 * - update the peer twincode attributes and refresh the pairing,
 * - update the capabilities of the inbound twincode,
 * - delete the previous avatar image.
 */
public final class PairUpdateTask extends TimeoutOperation {
    /**
     * The step bits: each step sets its start bit when it issues its request and its done bit
     * when the answer comes.
     */
    public int steps;
    /**
     * Each step uses two adjacent bits, the start bit on an even power and its done bit right
     * after it. The constant order is not the run order: the identity step runs before the peer
     * step, and the inbound capabilities step runs before image deletion.
     */
    private static final int UPDATE_FILE = 1;
    private static final int UPDATE_FILE_DONE = 1 << 1;
    private static final int SET_TWINCODE_INBOUND = 1 << 2;
    private static final int SET_TWINCODE_INBOUND_DONE = 1 << 3;
    private static final int UPDATE_IDENTITY = 1 << 4;
    private static final int UPDATE_IDENTITY_DONE = 1 << 5;
    private static final int UPDATE_PEER = 1 << 6;
    private static final int UPDATE_PEER_DONE = 1 << 7;
    private static final int UPDATE_CONFIGURATION = 1 << 8;
    private static final int UPDATE_CONFIGURATION_DONE = 1 << 9;
    private static final int DELETE_IMAGE = 1 << 10;
    private static final int DELETE_IMAGE_DONE = 1 << 11;
    private static final int UPDATE_TWINCODE_INBOUND = 1 << 12;
    private static final int UPDATE_TWINCODE_INBOUND_DONE = 1 << 13;

    public final Contact contact;
    public final Space initialSpace;

    @Nullable
    public final Connection2 outboundInfo;
    @Nullable
    public final String peerName;
    @Nullable
    public final String peerId;
    @Nullable
    public ConversationItemRef extraInfo;
    @Nullable
    public final String sessionId;
    @Nullable
    public final Bitmap avatar;
    @Nullable
    public final File avatarFile;
    public final boolean needsRefresh;
    public final boolean needsCapabilities;
    public final boolean hasAvatarFile;
    @Nullable
    public final String previousKey;
    @Nullable
    public final ImageRowId refreshTwincode;
    @Nullable
    public final String newKey;
    @Nullable
    public final ImageRowId pendingTwincode;
    public final Space pendingSpace;
    @Nullable
    public final TwincodeInbound capabilityHolder;
    public final boolean needsSelfSync;

    /**
     * Update the peer twincode with a new name, avatar, description and capabilities.
     */
    public PairUpdateTask(@NonNull TwinmeContext twinmeContext, long requestId, @NonNull Contact contact, @Nullable String peerId, @Nullable Bitmap avatar, @Nullable File avatarFile, @Nullable String sessionId, @Nullable Capabilities previousKey, @Nullable Capabilities newKey) {
        // A fixed timeout of 15000 is passed to the base operation.
        super(twinmeContext, requestId, 15000L);

        this.contact = contact;
        this.peerName = null;
        this.pendingTwincode = null;
        // The space is unchanged, so initialSpace and pendingSpace are the same object and the
        // identity step's space condition stays false.
        this.pendingSpace = contact.space;
        this.initialSpace = this.pendingSpace;
        this.peerId = peerId;
        this.avatar = avatar;
        this.avatarFile = avatarFile;
        // The current avatar id is kept so the deletion step can remove it once a new avatar file
        // replaces it.
        this.refreshTwincode = contact.avatarId;
        this.outboundInfo = contact.getTwincodeOutbound();
        this.sessionId = sessionId;
        // Both capability arguments are kept in serialized form, or as null when absent.
        this.previousKey = previousKey == null ? null : previousKey.serialized;
        this.newKey = newKey != null ? newKey.serialized : null;
        this.hasAvatarFile = avatarFile != null;

        // needsRefresh is true when peerId differs from contact.peerId, the description differs,
        // the serialized identity capabilities differ, or an avatar file is given. For example, an
        // unchanged peerId and description with a new avatar file still gives true.
        boolean sameDescription = FileUtils.objectsEqual(sessionId, contact.getPeerDescription());
        boolean sameCapabilities = FileUtils.objectsEqual(this.previousKey, contact.getIdentityCapabilities().serialized);
        this.needsRefresh = !FileUtils.objectsEqual(peerId, contact.peerId) || !sameDescription || !sameCapabilities || this.hasAvatarFile;

        final Capabilities capabilities = contact.privateCapabilities;
        // When the contact has no private capabilities, newKey is compared with the serialized
        // form of a default Capabilities instead of with null.
        this.needsCapabilities = !FileUtils.objectsEqual(this.newKey, (capabilities == null ? new Capabilities() : capabilities).serialized);
        this.capabilityHolder = contact.getTwincodeInbound();
        // This constructor never runs the identity step.
        this.needsSelfSync = false;
    }

    /**
     * Update the contact name and description.
     */
    public PairUpdateTask(@NonNull TwinmeContext twinmeContext, long requestId, @NonNull Contact contact, @Nullable String peerName, @Nullable String sessionId) {
        super(twinmeContext, requestId, 15000L);

        this.contact = contact;
        this.peerName = peerName;
        this.sessionId = sessionId;
        this.pendingSpace = contact.space;
        this.initialSpace = this.pendingSpace;
        this.peerId = null;
        this.avatar = null;
        this.avatarFile = null;
        this.pendingTwincode = null;
        this.previousKey = null;
        this.newKey = null;
        this.extraInfo = null;
        this.refreshTwincode = null;
        this.outboundInfo = contact.getTwincodeOutbound();
        this.capabilityHolder = null;
        this.hasAvatarFile = false;
        this.needsRefresh = false;
        this.needsCapabilities = false;
        // needsSelfSync is set only when the name or description really differs. When it is false
        // every flag is false, so execute goes straight to the final notification. A null peerName
        // with an unchanged space also skips the identity step, even when only the description
        // changed.
        this.needsSelfSync = !FileUtils.objectsEqual(peerName, contact.getName())
                || !FileUtils.objectsEqual(sessionId, contact.getDescription());
        this.resumable = false;
    }

    /**
     * Update the peer twincode with a new name, description, capabilities and an optional pending avatar.
     */
    public PairUpdateTask(@NonNull TwinmeContext twinmeContext, long requestId, @NonNull Contact contact, @Nullable String peerId, @Nullable ImageRowId pendingTwincode, @Nullable String sessionId, @Nullable Capabilities modifiedCapabilities, long timeout) {
        // Unlike the other constructors, the caller supplies the timeout here.
        super(twinmeContext, requestId, timeout);

        this.contact = contact;
        this.peerName = null;
        this.pendingSpace = contact.space;
        this.initialSpace = this.pendingSpace;
        this.peerId = peerId;
        this.avatar = null;
        this.avatarFile = null;
        this.refreshTwincode = contact.avatarId;
        this.outboundInfo = contact.getTwincodeOutbound();
        this.capabilityHolder = contact.getTwincodeInbound();
        this.sessionId = sessionId;
        // Only the modified capabilities are stored, and newKey stays null.
        this.previousKey = modifiedCapabilities == null ? null : modifiedCapabilities.serialized;
        this.newKey = null;
        // A pending image equal to the current avatar id is dropped, so the task never copies and
        // then deletes the same image.
        if (pendingTwincode != null && !pendingTwincode.equals(this.refreshTwincode)) {
            this.pendingTwincode = pendingTwincode;
        } else {
            this.pendingTwincode = null;
        }
        this.hasAvatarFile = false;
        // needsRefresh is forced true, so the peer update runs whenever an outbound twincode
        // exists, even if only the pending image changed.
        this.needsRefresh = true;

        final Capabilities capabilities = contact.privateCapabilities;
        // Because newKey is null here, the inbound step runs whenever the contact's capabilities,
        // or the default ones, serialize to a non-null value, and it then deletes the capabilities
        // attribute.
        this.needsCapabilities = !FileUtils.objectsEqual(null, (capabilities == null ? new Capabilities() : capabilities).serialized);
        this.needsSelfSync = false;
    }

    /**
     * Move the contact to another space.
     *
     * @param pendingSpace the new space of the contact.
     */
    public PairUpdateTask(@NonNull TwinmeContext twinmeContext, long requestId, @NonNull Contact contact, @NonNull Space pendingSpace) {
        super(twinmeContext, requestId, 15000L);

        this.contact = contact;
        this.pendingSpace = pendingSpace;
        this.initialSpace = contact.space;
        // Name and description are copied from the contact, so the identity step rewrites them
        // unchanged and only the space moves. A contact with no name gives a null peerName, and
        // the identity step then still runs to move the space.
        this.peerName = contact.getName();
        this.peerId = contact.peerId;
        this.extraInfo = null;
        this.refreshTwincode = null;
        this.sessionId = contact.getDescription();
        this.avatar = null;
        this.avatarFile = null;
        // With no outbound twincode and no inbound holder, the peer and capability steps are
        // skipped whatever the flags say.
        this.outboundInfo = null;
        this.capabilityHolder = null;
        this.previousKey = null;
        this.newKey = null;
        this.pendingTwincode = null;
        this.hasAvatarFile = false;

        this.needsRefresh = false;
        this.needsCapabilities = false;
        this.needsSelfSync = true;
        this.resumable = false;
    }

    @Override
    public final void onError() {
        // Clear the flag of each started step that did not complete so that it is executed again.
        if (this.paused) {
            // This reset happens only for a paused task. UPDATE_IDENTITY is not among the cleared
            // bits, so a started identity update is not issued again. Example: steps 67
            // (UPDATE_FILE, UPDATE_FILE_DONE and UPDATE_PEER) becomes 3, so the next execute
            // issues the peer update again but not the file creation.
            if ((this.steps & UPDATE_FILE) != 0 && (this.steps & UPDATE_FILE_DONE) == 0) {
                this.steps &= ~UPDATE_FILE;
            }

            if ((this.steps & SET_TWINCODE_INBOUND) != 0 && (this.steps & SET_TWINCODE_INBOUND_DONE) == 0) {
                this.steps &= ~SET_TWINCODE_INBOUND;
            }

            if ((this.steps & UPDATE_PEER) != 0 && (this.steps & UPDATE_PEER_DONE) == 0) {
                this.steps &= ~UPDATE_PEER;
            }

            if ((this.steps & UPDATE_CONFIGURATION) != 0 && (this.steps & UPDATE_CONFIGURATION_DONE) == 0) {
                this.steps &= ~UPDATE_CONFIGURATION;
            }

            if ((this.steps & UPDATE_TWINCODE_INBOUND) != 0 && (this.steps & UPDATE_TWINCODE_INBOUND_DONE) == 0) {
                this.steps &= ~UPDATE_TWINCODE_INBOUND;
            }

            if ((this.steps & DELETE_IMAGE) != 0 && (this.steps & DELETE_IMAGE_DONE) == 0) {
                this.steps &= ~DELETE_IMAGE;
            }
        }
        super.onError();
    }

    @Override
    public final void execute() {
        final ErrorCode nullObject = ErrorCode.NULL_OBJECT;
        // Once the task is finished, further calls do nothing.
        if (this.finished) {
            return;
        }

        // STEP-UPDATE_FILE: create the new avatar image.
        if (this.avatarFile != null && this.avatar != null && this.hasAvatarFile) {
            // All three guards are needed, because only the first constructor sets both the file
            // and the bitmap. The first pass sets the start bit, issues the request and returns.
            // Later passes return early until the done bit is set, and that blocks every later
            // step.
            if ((this.steps & UPDATE_FILE) == 0) {
                this.steps |= UPDATE_FILE;

                this.owner.evroren.imageService.createImage(this.avatarFile, this.avatar, new PairUpdateTaskCallback(this, (byte) 0));
                return;
            }
            if ((this.steps & UPDATE_FILE_DONE) == 0) {
                return;
            }
        }

        // STEP-SET_TWINCODE_INBOUND: handle the pending avatar image.
        if (this.pendingTwincode != null) {
            // Only the third constructor can set a pending image, and only when it differs from
            // the current avatar.
            if ((this.steps & SET_TWINCODE_INBOUND) == 0) {
                this.steps |= SET_TWINCODE_INBOUND;

                this.owner.evroren.imageService.copyImage(this.pendingTwincode, new PairUpdateTaskCallback(this, (byte) 1));
                return;
            }
            if ((this.steps & SET_TWINCODE_INBOUND_DONE) == 0) {
                return;
            }
        }

        // STEP-UPDATE_IDENTITY: update the contact name, space and description.
        if (this.needsSelfSync && (this.peerName != null || this.pendingSpace != this.initialSpace)) {
            if ((this.steps & UPDATE_IDENTITY) == 0) {
                this.steps |= UPDATE_IDENTITY;

                this.owner.assertion(nullObject, this.contact, 332);

                // A null peerName is only checked when present, because the space-move path can
                // arrive here with no name.
                if (this.peerName != null) {
                    this.owner.assertion(nullObject, this.peerName, 333);
                }

                final Contact contact = this.contact;
                // contact.name is overwritten even when peerName is null, which can happen when
                // only the space moves.
                contact.name = this.peerName;
                final Space space = this.pendingSpace;
                // The space is written while holding the contact's lock; the name and description
                // are written without it.
                synchronized (contact) {
                    contact.space = space;
                }
                this.contact.description = this.sessionId;

                this.owner.evroren.repositoryService.updateObject(this.contact, new PairUpdateTaskCallback(this, (byte) 2));
                return;
            }
            if ((this.steps & UPDATE_IDENTITY_DONE) == 0) {
                return;
            }
        }

        // STEP-UPDATE_PEER: update the attributes of the peer twincode.
        if (this.needsRefresh && this.outboundInfo != null) {
            // This is skipped for the name-only and space-move constructors, whose needsRefresh is
            // false, and when the contact has no outbound twincode.
            if ((this.steps & UPDATE_PEER) == 0) {
                this.steps |= UPDATE_PEER;

                final ArrayList twincodeAttributes = new ArrayList<>();
                // peerId and description are added only when present and different from the
                // contact's values. The avatar id and capabilities are added whenever they are
                // non-null.
                if (this.peerId != null && !this.peerId.equals(this.contact.peerId)) {
                    MiscUtils.writeName(this.peerId, twincodeAttributes);
                }

                // No constructor leaves extraInfo non-null, so the avatar id is added only if it
                // was set after construction.
                if (this.extraInfo != null) {
                    MiscUtils.addAvatarId(twincodeAttributes, this.extraInfo);
                }

                if (this.sessionId != null && !this.sessionId.equals(this.contact.getDescription())) {
                    MiscUtils.writeDescription(this.sessionId, twincodeAttributes);
                }

                if (this.previousKey != null) {
                    MiscUtils.writeCapabilities(this.previousKey, twincodeAttributes);
                }

                // The attribute list may be empty, and the update is still issued.
                this.owner.evroren.twincodeOutboundService.updateTwincode(this.outboundInfo, twincodeAttributes, null, new PairUpdateTaskCallback(this, (byte) 3));
                return;
            }
            if ((this.steps & UPDATE_PEER_DONE) == 0) {
                return;
            }

            // STEP-UPDATE_CONFIGURATION: send a pair::refresh to the peer.
            final Connection2 connection = this.contact.peerConnection;
            if (connection != null) {
                if ((this.steps & UPDATE_CONFIGURATION) == 0) {
                    this.steps |= UPDATE_CONFIGURATION;

                    this.owner.evroren.twincodeOutboundService.invokeTwincode(connection, 2, "pair::refresh", null, new PairUpdateTaskCallback(this, (byte) 4));
                    return;
                }
                if ((this.steps & UPDATE_CONFIGURATION_DONE) == 0) {
                    return;
                }
            }
        }

        // STEP-UPDATE_TWINCODE_INBOUND: update or remove the capabilities of the inbound twincode.
        if (this.needsCapabilities && this.capabilityHolder != null) {
            if ((this.steps & UPDATE_TWINCODE_INBOUND) == 0) {
                this.steps |= UPDATE_TWINCODE_INBOUND;

                final ArrayList attributeValues = new ArrayList<>();
                final ArrayList deleteAttributes = new ArrayList<>();

                // A null newKey removes the capabilities attribute instead of writing a new value.
                if (this.newKey != null) {
                    MiscUtils.writeCapabilities(this.newKey, attributeValues);
                } else {
                    deleteAttributes.add("capabilities");
                }
                this.owner.evroren.twincodeInboundService.updateTwincode(this.capabilityHolder, attributeValues, deleteAttributes, new PairUpdateTaskCallback(this, (byte) 5));
                return;
            }
            if ((this.steps & UPDATE_TWINCODE_INBOUND_DONE) == 0) {
                return;
            }
        }

        // STEP-DELETE_IMAGE: remove the previous avatar image when it was replaced.
        if (this.refreshTwincode != null && (this.hasAvatarFile || this.pendingTwincode != null)) {
            // Deletion runs only when a new avatar file or a pending image replaced an existing
            // avatar, and only after every earlier step has completed.
            if ((this.steps & DELETE_IMAGE) == 0) {
                this.steps |= DELETE_IMAGE;

                this.owner.evroren.imageService.deleteImage(this.refreshTwincode, new PairUpdateTaskCallback(this, (byte) 6));
                return;
            }
            if ((this.steps & DELETE_IMAGE_DONE) == 0) {
                return;
            }
        }

        // Last step: inform the observers of the result.
        this.owner.assertion(ErrorCode.NULL_RESULT, this.contact, 416);

        // A failed invariant check is reported, but the notification still goes ahead.
        if (!this.contact.checkInvariants()) {
            this.owner.reportError(0L, ErrorCode.CONTACT_INVARIANT, DrawableUtils.contactInfo(this.contact));
        }

        final Space oldSpace = this.initialSpace;
        final Space newSpace = this.pendingSpace;
        final TwinmeContext owner = this.owner;
        final long requestId = this.requestId;
        // Spaces are compared by reference. A move queues a per-observer notice on the executor by
        // observer type, and observers of neither type get nothing. An unchanged space goes
        // through onUpdateContact directly.
        if (oldSpace != newSpace) {
            final Contact contact = this.contact;
            for (Object observer : owner.observers) {
                if (observer instanceof EvrorenEventObserver) {
                    owner.executor.execute(new ContactSpaceUpdateRunnable((EvrorenEventObserver) observer, requestId, contact, oldSpace));
                } else if (observer instanceof BaseHandler) {
                    // The space service goes on with its queue; the lists of another space drop the contact.
                    owner.executor.execute(() -> {
                        ((BaseHandler) observer).onDelivery(requestId, contact);
                        ((BaseHandler) observer).onImageRemoved(requestId, contact);
                    });
                }
            }
        } else {
            owner.onUpdateContact(requestId, this.contact);
        }

        // The task is marked finished only after every notification has been queued or made.
        markFinished();
    }
}
