/*
 * Handles the results of asynchronous loads made for a ShowRoomService, with kind telling which
 * load is answered. Each case stores the result on the service, sets its bit in stateFlags and
 * ends with onOperation.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ImageLoadCallback implements SubscriptionMarker, ResultCallback {

    public final ShowRoomService owner;
    public final byte kind;

    public ImageLoadCallback(final ShowRoomService service, byte kind) {
        this.kind = kind;
        this.owner = service;
    }

    @Override
    public final void onResult(ErrorCode code, Object object) {
        switch (kind) {
        // Room result (bit 2): a found room must carry roomId, and a bitmap loaded earlier is
        // reused; a missing item and any other error are reported separately.
        case 0:
            owner.room = (Contact) object;
            owner.stateFlags |= 2;
            if (null != owner.room) {
                owner.twinmeContext.assertEqual(ErrorReason.INVALID_ID, owner.room.id, owner.roomId);
                owner.imageDescriptor = owner.room.getAvatar();
                Bitmap bitmap;
                if ((bitmap = owner.bitmap) == null) {
                    bitmap = owner.getImage(owner.room);
                    owner.bitmap = bitmap;
                }
                owner.onRoomLoaded(owner.activity, owner.room, bitmap);
            } else if (code == ErrorCode.ITEM_NOT_FOUND) {
                owner.onRoomNotFound(owner.activity);
            } else {
                owner.onError(1, code, null);
            }
            owner.onOperation();
            break;

        // Image results (bits 8 and 0x20) replace the stored bitmap even with null, but only a
        // non-null one redraws the room.
        case 1:
            final Bitmap bitmap2 = (Bitmap) object;
            owner.stateFlags |= 8;
            owner.bitmap = bitmap2;
            if (null != bitmap2) {
                owner.updateRoomImage(owner.activity, owner.room, owner.bitmap);
            }
            owner.onOperation();
            break;

        case 2:
            final Bitmap bitmap3 = (Bitmap) object;
            owner.stateFlags |= 0x20;
            owner.bitmap = bitmap3;
            if (null != bitmap3) {
                owner.updateRoomImage(owner.activity, owner.room, owner.bitmap);
            }
            owner.onOperation();
            break;

        // Any other kind is a member lookup (bit 512): a found member is queued, and advanceRoom
        // runs either way.
        default:
            owner.stateFlags |= 512;
            final ContactRef member = (ContactRef) object;
            if (null != member) {
                owner.pendingItems.add(member);
            }
            owner.advanceRoom();
            owner.onOperation();
            break;
        }
    }
}
