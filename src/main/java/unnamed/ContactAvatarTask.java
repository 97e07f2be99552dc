package unnamed;

import android.graphics.Bitmap;

import org.evroren.twinme.ui.rooms.ShowRoomActivity;

/**
 * Hands a room member's avatar, loaded in the background, to the room screen that observes the
 * service.
 */
public final class ContactAvatarTask implements Runnable {

    public final ShowRoomService service;
    public final ContactRef member;
    public final Bitmap bitmap;

    public ContactAvatarTask(ShowRoomService service, ContactRef member, Bitmap bitmap) {
        this.service = service;
        this.member = member;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        ((ShowRoomActivity) service.observer).updateImage(member, bitmap);
    }
}
