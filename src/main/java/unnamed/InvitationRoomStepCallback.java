/*
 * Single callback object that serves several interfaces for an invitation room service, with kind
 * choosing the branch. Each branch stores its result on the owner, sets its own bit in
 * owner.stateFlags and then calls onOperation, so the owner can tell which steps have finished and
 * continue. onResult handles kinds 0, 1, 2 and every other kind, and accept handles kind 4 and
 * every other kind.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Callback that forwards results to the invitation room service according to its kind.
 */
public final class InvitationRoomStepCallback implements SubscriptionMarker, ValueConsumer, RequestResultCallback {

    /**
     * Fixed at construction; the same instance always takes the same branch.
     */
    public final byte kind;
    public final InvitationRoomService owner;

    public InvitationRoomStepCallback(InvitationRoomService invitationRoomService, byte kind) {

        this.kind = kind;
        this.owner = invitationRoomService;
    }

    @Override
    public void onResult(ErrorCode errorCode, Object obj) {

        switch (this.kind) {

            case 0: {
                Space space = (Space) obj;

                // Bit 2 is set even when space is null, so the step counts as done whatever the
                // result.
                this.owner.stateFlags |= 2;
                this.owner.roomState = space;
                this.owner.onOperation();
                return;
            }

            case 1: {
                Contact contact = (Contact) obj;

                // Bit 8 marks the contact step as done on success and on failure alike.
                this.owner.stateFlags |= 8;
                this.owner.roomOwner = contact;
                if (contact != null) {
                    Bitmap loadAvatar = this.owner.decodeBitmap(contact);
                    this.owner.updateAvatar(this.owner.serviceOwner, contact, loadAvatar);
                    // When the stored avatar cannot be decoded but the contact has one,
                    // fallbackAvatar is asked for it.
                    if (loadAvatar == null && contact.getAvatar() != null) {
                        this.owner.fallbackAvatar(contact, null);
                    }
                } else if (errorCode == ErrorCode.ITEM_NOT_FOUND) {
                    this.owner.showNotFound(this.owner.serviceOwner);
                } else {
                    this.owner.onError(4, errorCode, null);
                }
                this.owner.onOperation();
                return;
            }

            case 2: {
                BarcodeResult barcodeResult = (BarcodeResult) obj;

                this.owner.stateFlags |= 128;
                this.owner.invitationInfo = barcodeResult;
                if (barcodeResult != null) {
                    // The follow-up with code 22 is posted only for a non-null result; bit 128 is
                    // set either way.
                    this.owner.post(new DispatchRunnable6(this.owner, barcodeResult, (byte) 22));
                }
                this.owner.onOperation();
                return;
            }

            default: {
                Connection2 connection2 = (Connection2) obj;

                // Offline returns early without setting bit 32 or calling onOperation, so this
                // step stays unfinished.
                if (errorCode == ErrorCode.EVROREN_OFFLINE) {
                    this.owner.offline = true;
                    return;
                }

                this.owner.stateFlags |= 32;
                this.owner.callSettings = connection2;
                this.owner.onOperation();
                return;
            }
        }
    }

    @Override
    public void accept(Object obj) {

        switch (this.kind) {

            case 4: {
                List list = (List) obj;

                list.size();
                int level = LogSettings.level;
                // Bit 512 marks the list step as done before the items are applied.
                this.owner.stateFlags |= 512;
                this.owner.applyItems(this.owner.serviceOwner, list);
                this.owner.onOperation();
                return;
            }

            default: {
                List list2 = (List) obj;

                // The list is posted with code 21 instead of being applied here; bit 2048 is set
                // right away.
                this.owner.post(new DispatchRunnable6(this.owner, list2, (byte) 21));
                this.owner.stateFlags |= 2048;
                this.owner.onOperation();
                return;
            }
        }
    }
}
