/*
 * Receives a bitmap and installs it as the room screen's default avatar, then refreshes the
 * screen's content and space actions; both action values take the same path.
 */
package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.rooms.ShowRoomActivity;

public final class RoomBitmapConsumer implements ValueConsumer {
    public final byte action;
    public final ShowRoomActivity activity;

    public RoomBitmapConsumer(ShowRoomActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        byte b = this.action;
        ShowRoomActivity showRoomActivity = this.activity;
        // The value must be a Bitmap, or the cast throws ClassCastException; a null passes through
        // and becomes the default avatar.
        Bitmap bitmap = (Bitmap) value;
        switch (b) {
            case 0:
                int r = ShowRoomActivity.mutedTextColor;
                // The avatar is stored before the refresh calls, so both of them see the new
                // bitmap.
                showRoomActivity.defaultAvatar = bitmap;
                showRoomActivity.updateContent();
                showRoomActivity.updateSpaceActions();
                return;
            default:
                int s = ShowRoomActivity.mutedTextColor;
                showRoomActivity.defaultAvatar = bitmap;
                showRoomActivity.updateContent();
                showRoomActivity.updateSpaceActions();
                return;
        }
    }
}
