/*
 * Runs a contact update as a chain of asynchronous steps. It creates or copies new avatar images,
 * updates the attributes of two twincodes, saves the contact, deletes the replaced images, then
 * sends a pairing refresh to one group peer. Each call to execute starts the first step whose
 * start bit is clear and then returns, so execute must be called again after each answer to move
 * on. The first constructor moves the contact to another space and goes straight to the save; the
 * other two set up identity edits. At the end, observers hear of a move or the owner hears of an
 * update, and the job marks itself finished.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TwincodeUpdateJob extends TimeoutOperation {
    /**
     * The step bits: each step sets its start bit when it issues its request and its done bit
     * when the answer comes.
     */
    public int state;
    public final ContactInfo subject;
    /**
     * In the move constructor this holds the target space; in the other two it is the contact's
     * space, equal to currentVersion.
     */
    public final Space initialVersion;
    /**
     * In the move constructor this holds the space the contact had before the move, which is what
     * observers receive at the end.
     */
    public final Space currentVersion;

    // Update of the name, description, capabilities, pairing and avatar
    public final String name;
    /**
     * Image copied in the step with bits 16/32; only the second constructor sets it.
     */
    public final ImageRowId imageDescriptor;
    /**
     * Avatar id added to the step 1 attributes when non-null; the constructors leave it null.
     */
    public ConversationItemRef description;
    /**
     * Serialized capabilities, written in step 1 only when they differ from the contact's current
     * ones.
     */
    public final String capabilities;
    public final Bitmap avatar;
    public final File avatarFile;
    /**
     * New description, compared in step 1 with the inbound twincode's description.
     */
    public final String text;
    /**
     * Attributes and peer twincodes filled by addPendingTwincode for the pairing refresh; only the
     * first peer in pendingTwincodes is invoked at a time.
     */
    public ArrayList pendingAttributes;
    public ArrayList pendingTwincodes;
    /**
     * Previous avatar, deleted after the save only when a new avatar was given and the identity
     * could be updated.
     */
    public final ImageSource avatarDescriptor;
    public final boolean hasAvatar;
    /**
     * Gates step 1: when false, the inbound twincode is not touched.
     */
    public final boolean needsUpdate;

    // Update of the identity on the twincode outbound
    public final String outboundId;
    /**
     * Avatar id added in step 2 when non-null; the constructors set it to null or leave it unset.
     */
    public ConversationItemRef outboundAttributes;
    /**
     * Twincode updated in step 1, taken from the contact's getTwincodeOutbound(); twincodeOutbound
     * instead reads the contact's field while holding the contact's lock.
     */
    public final Connection2 twincodeInbound;
    public final Connection2 twincodeOutbound;

    // Update large avatar
    public final Bitmap largeImage;
    public final File largeImageFile;
    /**
     * Previous large avatar, deleted after the save when a new large image was given.
     */
    public final ImageSource largeImageDescriptor;
    public final boolean hasLargeImage;


    public TwincodeUpdateJob(TwinmeContext twinmeContext, long requestId, ContactInfo contact, Space space) {
        // The move uses a 15000 timeout and changes the contact's space at once, before any
        // request. All update fields stay null or false, so execute goes straight to the contact
        // save.
        super(twinmeContext, requestId, 15000L);

        this.subject = contact;
        // initialVersion gets the new space and currentVersion the old one. If both are the same
        // space, the end of execute reports an update instead of a move.
        this.initialVersion = space;
        this.currentVersion = contact.space;
        contact.setSpace(space);

        this.name = contact.getName();
        this.description = null;
        this.avatar = null;
        this.avatarFile = null;
        this.avatarDescriptor = null;
        this.hasAvatar = false;

        this.outboundId = null;
        this.outboundAttributes = null;
        this.largeImage = null;
        this.largeImageFile = null;
        this.largeImageDescriptor = null;
        this.hasLargeImage = false;
        this.twincodeOutbound = null;
        this.twincodeInbound = null;
        this.imageDescriptor = null;

        // paused is inherited and cleared here; the other constructors leave it as the superclass
        // sets it.
        this.paused = false;
        this.capabilities = null;
        this.text = null;
        this.needsUpdate = false;
    }

    public TwincodeUpdateJob(TwinmeContext twinmeContext, long requestId, ContactInfo contact, String newIdentityName, ConversationItemRef newLargeImage, String newDescription, Capabilities newCapabilities) {
        // Timeout 0 here, against 15000 in the other two constructors.
        super(twinmeContext, requestId, 0L);

        this.subject = contact;
        this.initialVersion = contact.space;
        this.currentVersion = this.initialVersion;
        this.name = null;

        this.hasAvatar = false;
        this.twincodeInbound = contact.getTwincodeOutbound();

        this.description = null;
        this.avatar = null;
        this.avatarFile = null;
        this.avatarDescriptor = null;

        // The given large image is copied rather than created from a bitmap, so largeImage stays
        // null and only the copy step runs. The contact's current large avatar goes into
        // largeImageDescriptor for deletion after the save.
        this.imageDescriptor = newLargeImage;
        this.hasLargeImage = newLargeImage != null;

        synchronized (contact) {
            this.twincodeOutbound = contact.twincodeOutbound;
        }
        this.outboundId = newIdentityName;
        this.largeImage = null;
        this.largeImageFile = null;
        this.largeImageDescriptor = newLargeImage == null ? null : contact.getLargeAvatarImage();
        this.capabilities = newCapabilities != null ? newCapabilities.serialized : null;
        this.text = newDescription;
        // Step 1 runs when a description or capabilities are given; name is null, so no name is
        // written.
        this.needsUpdate = newDescription != null || newCapabilities != null;
    }

    public TwincodeUpdateJob(TwinmeContext twinmeContext, long requestId, ContactInfo contact, String newName, String newDescription, Bitmap newAvatar, File newAvatarFile, String newIdentityName, Bitmap newLargeImage, File newLargeImageFile, Capabilities newCapabilities) {
        super(twinmeContext, requestId, 15000L);

        this.subject = contact;
        this.initialVersion = contact.space;
        this.currentVersion = this.initialVersion;
        this.name = newName;

        this.imageDescriptor = null;
        this.hasAvatar = newAvatar != null;
        this.hasLargeImage = newLargeImage != null;

        boolean canUpdate = contact.canUpdateIdentity();
        // For example, a new name "Bob" for a contact named "Alice" that may update its identity
        // gives nameChanged true. When the inbound twincode exists, that alone makes needsUpdate
        // true.
        boolean nameChanged = canUpdate && this.name != null && !FileUtils.objectsEqual(this.name, contact.getName());
        boolean descriptionUnchanged = FileUtils.objectsEqual(newDescription, contact.getDescription());
        boolean capabilitiesChanged = newCapabilities != null && !FileUtils.objectsEqual(newCapabilities, contact.getCapabilities());

        this.twincodeInbound = contact.getTwincodeOutbound();
        // Without permission to update the identity, a new name or an inbound twincode, the avatar
        // is dropped and step 1 is skipped. A new name is then written straight onto the contact.
        boolean updateIdentity = contact.canUpdateIdentity() && newName != null && this.twincodeInbound != null;
        if (updateIdentity) {
            this.avatar = newAvatar;
            this.avatarFile = newAvatarFile;
            this.avatarDescriptor = newAvatar != null ? contact.getAvatarImage() : null;
            this.needsUpdate = (this.hasAvatar || nameChanged || capabilitiesChanged || !descriptionUnchanged);
        } else {
            this.description = null;
            this.avatar = null;
            this.avatarFile = null;
            this.avatarDescriptor = null;
            this.needsUpdate = false;

            if (newName != null) {
                contact.name = newName;
            }
        }
        synchronized (contact) {
            this.twincodeOutbound = contact.twincodeOutbound;
        }
        // A new identity name enables step 2 and carries the new large image; without one, no
        // large image is created or deleted.
        if (newIdentityName != null) {
            this.outboundId = newIdentityName;
            this.largeImage = newLargeImage;
            this.largeImageFile = newLargeImageFile;
            this.largeImageDescriptor = newLargeImage != null ? contact.getLargeAvatarImage() : null;
        } else {
            this.outboundId = null;
            this.largeImage = null;
            this.largeImageFile = null;
            this.outboundAttributes = null;
            this.largeImageDescriptor = null;
        }
        this.capabilities = newCapabilities != null ? newCapabilities.serialized : null;
        this.text = newDescription;
        // The description goes onto the contact now, so the save in step 3 stores it whatever step
        // 1 does.
        contact.description = newDescription;
    }

    @Override
    public final void onError() {
        // Only when the inherited completed flag is set, each step that was started but has no
        // answer loses its start bit, so a later execute issues its request again. The contact
        // save bits 1024/2048 are left as they are.
        if (this.completed) {
            if ((this.state & 1) != 0 && (this.state & 2) == 0) {
                this.state &= ~1;
            }
            if ((this.state & 4) != 0 && (this.state & 8) == 0) {
                this.state &= ~4;
            }
            if ((this.state & 16) != 0 && (this.state & 32) == 0) {
                this.state &= ~16;
            }
            if ((this.state & 64) != 0 && (this.state & 128) == 0) {
                this.state &= ~64;
            }
            if ((this.state & 256) != 0 && (this.state & 512) == 0) {
                this.state &= ~256;
            }
            if ((this.state & 4096) != 0 && (this.state & 8192) == 0) {
                this.state &= ~4096;
            }
            if ((this.state & 16384) != 0 && (this.state & 32768) == 0) {
                this.state &= ~16384;
            }
            if ((this.state & 65536) != 0 && (this.state & 131072) == 0) {
                this.state &= ~65536;
            }
        }
        super.onError();
    }

    @Override
    public final void execute() {
        // Start and done bits pair up as 1/2 avatar, 4/8 large image, 16/32 image copy, 64/128
        // step 1, 256/512 step 2, 1024/2048 contact save, 4096/8192 and 16384/32768 image deletes,
        // and 65536/131072 pairing refresh. A step whose start bit is set but whose done bit is
        // clear makes execute return without doing anything.
        if (!this.finished) {
            // Step 0: identity avatar.
            if (this.hasAvatar && this.avatar != null && (this.state & 1) == 0) {
                this.state |= 1;

                this.owner.services.imageService.createImage(this.avatarFile, this.avatar, new OperationCallback(this, (byte) 0));
                return;
            }
            if (this.hasAvatar && this.avatar != null && (this.state & 2) == 0) {
                return;
            }

            // Step 0: large avatar.
            if (this.hasLargeImage && this.largeImage != null && (this.state & 4) == 0) {
                this.state |= 4;

                this.owner.services.imageService.createImage(this.largeImageFile, this.largeImage, new OperationCallback(this, (byte) 1));
                return;
            }
            if (this.hasLargeImage && this.largeImage != null && (this.state & 8) == 0) {
                return;
            }

            // Step 0: large image descriptor.
            if (this.hasLargeImage && this.imageDescriptor != null && (this.state & 16) == 0) {
                this.state |= 16;

                this.owner.services.imageService.copyImage(this.imageDescriptor, new OperationCallback(this, (byte) 2));
                return;
            }
            if (this.hasLargeImage && this.imageDescriptor != null && (this.state & 32) == 0) {
                return;
            }

            // Step 1: update the attributes of the inbound twincode.
            if (this.twincodeInbound != null && this.needsUpdate && (this.state & 64) == 0) {
                this.state |= 64;

                ArrayList attributes = new ArrayList();
                ArrayList deletedAttributes = new ArrayList();
                // The name is sent only when it differs from the contact's current name.
                if (this.name != null &&
                        !this.name.equals(this.subject.getName())) {
                    MiscUtils.writeName(this.name, attributes);
                }
                if (this.description != null) {
                    MiscUtils.addAvatarId(attributes, this.description);
                }
                // A null text replacing an existing description is sent as a deletion in
                // deletedAttributes, not as an empty value.
                if (!FileUtils.objectsEqual(this.text, this.twincodeInbound.description)) {
                    if (this.text != null) {
                        MiscUtils.writeDescription(this.text, attributes);
                    } else {
                        deletedAttributes.add("description");
                    }
                }
                if (this.capabilities != null &&
                        !FileUtils.objectsEqual(this.capabilities, this.subject.getCapabilities().serialized)) {
                    MiscUtils.writeCapabilities(this.capabilities, attributes);
                }

                this.owner.services.twincodeOutboundService.updateTwincode(this.twincodeInbound, attributes, deletedAttributes, new OperationCallback(this, (byte) 3));
                return;
            }
            if (this.twincodeInbound != null && this.needsUpdate && (this.state & 128) == 0) {
                return;
            }

            // Step 2: update the identity on the outbound twincode.
            if (this.twincodeOutbound != null && this.outboundId != null && (this.state & 256) == 0) {
                this.state |= 256;

                ArrayList list = new ArrayList();
                // As in step 1, an unchanged identity name is left out, so the update can carry an
                // empty list.
                if (!this.outboundId.equals(this.subject.getIdentityName())) {
                    MiscUtils.writeName(this.outboundId, list);
                }
                if (this.outboundAttributes != null) {
                    MiscUtils.addAvatarId(list, this.outboundAttributes);
                }

                this.owner.services.twincodeOutboundService.updateTwincode(this.twincodeOutbound, list, null, new OperationCallback(this, (byte) 4));
                return;
            }
            if (this.twincodeOutbound != null && this.outboundId != null && (this.state & 512) == 0) {
                return;
            }

            // Step 3: update the contact
            if ((this.state & 1024) == 0) {
                this.state |= 1024;
                this.owner.assertion(EngineAssertPoint.NULL_SUBJECT, this.subject, 438);

                this.owner.services.repositoryService.updateObject(this.subject, new OperationCallback(this, (byte) 5));
                return;
            }

            // Step 4: once the contact is updated, delete the previous images.
            if ((this.state & 2048) != 0) {
                // Delete the avatar we no longer use.
                if (this.avatarDescriptor != null && this.hasAvatar) {
                    if ((this.state & 4096) == 0) {
                        this.state |= 4096;

                        this.owner.services.imageService.deleteImage(this.avatarDescriptor, new OperationCallback(this, (byte) 6));
                        return;
                    }
                    if ((this.state & 8192) == 0) {
                        return;
                    }
                }

                // Delete the large avatar we no longer use.
                if (this.largeImageDescriptor != null && this.hasLargeImage) {
                    if ((this.state & 16384) == 0) {
                        this.state |= 16384;
                        this.owner.services.imageService.deleteImage(this.largeImageDescriptor, new OperationCallback(this, (byte) 7));
                        return;
                    }
                    if ((this.state & 32768) == 0) {
                        return;
                    }
                }

                // Step 5: refresh the pairing.
                if (this.pendingTwincodes != null && this.twincodeOutbound != null && !this.pendingTwincodes.isEmpty() && this.pendingAttributes != null) {
                    if ((this.state & 65536) == 0) {
                        this.state |= 65536;

                        Connection2 target = (Connection2) this.pendingTwincodes.get(0);
                        // Only the first pending peer is invoked; handleError drops it and retries
                        // with the next one when it is gone.
                        this.owner.services.twincodeOutboundService.invokeTwincode(this.twincodeOutbound, this.twincodeOutbound, target, 2, "pair::refresh", this.pendingAttributes, new OperationCallback(this, (byte) 8));
                        return;
                    }
                    if ((this.state & 131072) == 0) {
                        return;
                    }
                }

                this.owner.assertion(EngineAssertPoint.NULL_RESULT, this.subject, 509);
                if (this.initialVersion != this.currentVersion) {
                    // The contact was moved: notify the contact observers.
                    for (Object observer : (CopyOnWriteArraySet<?>) this.owner.observers) {
                        if (observer instanceof ContactObserver) {
                            this.owner.executor.execute(new ContactMovedTask((ContactObserver) observer, this.requestId, this.subject, this.currentVersion));
                        } else if (observer instanceof BaseHandler) {
                            // A space service whose request it is goes on with its queue; the chat tab of another space reads its lists again.
                            this.owner.executor.execute(() -> ((BaseHandler) observer).onDeliveryFailed(this.requestId, this.subject));
                        }
                    }
                } else {
                    this.owner.onUpdateContact(this.requestId, this.subject);
                }
                // Reached only once every earlier step is done or skipped.
                this.markFinished();
                return;
            }
        }
    }


    @Override
    public final void handleError(int step, ErrorCode errorCode, String errorParameter) {
        // Example: with peers A, B and C, an ITEM_NOT_FOUND from A leaves B and C, clears both
        // refresh bits and runs execute again, which invokes B. Once the list is empty, the
        // refresh is skipped and the job finishes. Other steps and errors go to the superclass.
        if (step == 65536 && (errorCode == ErrorCode.ITEM_NOT_FOUND || errorCode == ErrorCode.EXPIRED)) {
            // The peer twincode is gone: try with the next one.
            if (this.pendingTwincodes != null && !this.pendingTwincodes.isEmpty()) {
                this.pendingTwincodes.remove(0);
            }
            this.state &= ~(65536 | 131072);
            this.execute();
            return;
        }
        super.handleError(step, errorCode, errorParameter);
    }

    public final void addPendingTwincode(Connection2 twincode) {
        if (this.twincodeInbound != null) {
            // Peers are gathered only when the inbound twincode belongs to a known group.
            GroupDescriptor group = this.owner.services.conversationService.groupContext.findGroup(this.twincodeInbound.id);
            if (group != null) {
                if (this.pendingTwincodes == null) {
                    this.pendingTwincodes = new ArrayList();
                }
                if (this.pendingAttributes == null) {
                    this.pendingAttributes = new ArrayList();
                }
                // Each call adds this twincode's id as a twincodeOutboundId attribute.
                this.pendingAttributes.add(new StringAttribute("twincodeOutboundId", twincode.id.toString()));
                ArrayList conversations = group.getMembers(2);

                int size = conversations.size();
                for (int i = 0; i < size; ++i) {
                    Object item = conversations.get(i);
                    Connection2 peerTwincode = ((ConversationImpl) item).status;
                    // Members with no status twincode, or one that is not valid, are skipped.
                    if (peerTwincode != null && peerTwincode.isValid()) {
                        this.pendingTwincodes.add(peerTwincode);
                    }
                }
            }
        }
    }
}
