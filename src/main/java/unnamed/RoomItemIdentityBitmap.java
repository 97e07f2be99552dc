package unnamed;

import android.graphics.Bitmap;

/**
 * Gives the room screen the avatar loaded for one of its members (kind 1: the thumbnail).
 */
public final class RoomItemIdentityBitmap implements Runnable {
    public final ShowRoomService service;
    public final ContactRef member;
    public final Bitmap bitmap;
    public final byte kind;

    public RoomItemIdentityBitmap(ShowRoomService service, ContactRef member, Bitmap bitmap, byte kind) {
        this.service = service;
        this.member = member;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.service.activity != null) {
            this.service.activity.updateImage(this.member, this.bitmap);
        }
    }
}
