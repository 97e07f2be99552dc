/*
 * Hands a bitmap for a connection target to the room activity the service currently holds. Both
 * modes do the same thing.
 */
package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.rooms.ShowRoomActivity;

public final class RoomBitmapUpdater implements Runnable {
    public final byte mode;
    public final ShowRoomService activity;
    public final Connection2 target;
    public final Bitmap bitmap;

    public RoomBitmapUpdater(ShowRoomService activity, Connection2 target, Bitmap bitmap, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        byte b = this.mode;
        Bitmap bitmap = this.bitmap;
        Connection2 target = this.target;
        ShowRoomService activity = this.activity;

        switch (b) {
            case 0:
                ShowRoomActivity roomActivity = activity.showRoomActivity;
                // When the service holds no activity, the bitmap is dropped.
                if (roomActivity != null) {
                    roomActivity.updateImage(target, bitmap);
                }

                break;
            default:
                ShowRoomActivity otherRoomActivity = activity.showRoomActivity;
                if (otherRoomActivity != null) {
                    otherRoomActivity.updateImage(target, bitmap);
                }
        }
    }
}
