package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.UUID;

/**
 * Presenter of a room's admin screen: loads the room, then saves the name (flag 8, done 16), the
 * avatar (32, done 64) or the description (128, done 256) that the admin changed. Work 0x800
 * (done 0x1000) reads the room's stored settings once the room is loaded.
 */
public final class RoomUpdateRequest extends BaseService {
    public final RoomCallbacks callbacks;
    public final UUID contactId;
    public Contact room;
    public String name;
    public String description;
    public Bitmap avatar;
    public File avatarFile;
    public int work;
    public int state;
    public int mask;

    public RoomUpdateRequest(Object activity, TwinmeContext twinmeContext, RoomCallbacks callbacks, UUID contactId) {
        super("RoomUpdateRequest", activity, twinmeContext, callbacks);
        this.callbacks = callbacks;
        this.contactId = contactId;
        // The screen hears of the room once it holds this presenter, even when the room is in memory.
        twinmeContext.getContact(contactId, (errorCode, contact) -> {
            if (errorCode == ErrorCode.SUCCESS && contact != null) {
                this.room = (Contact) contact;
                post(() -> callbacks.onContactLoaded(this.room, decodeBitmap(this.room)));
            } else {
                post(() -> callbacks.onProfileDeleted(contactId));
            }
        });
    }

    public void startWork() {
        this.running = true;
    }

    /**
     * The room's settings are the description that it publishes; the screen hears of them once
     * it has shown the room.
     */
    public void continueWork() {
        if ((this.work & 0x800) != 0 && (this.state & 0x800) == 0 && this.room != null) {
            this.state |= 0x800 | 0x1000;
            Object description = this.room.description;
            ValueHolder2 info = new ValueHolder2(null, 0, 0, 0, 0, null);
            info.value = description == null ? null : description.toString();
            post(() -> this.callbacks.onRoomInfoLoaded(info));
        }
        this.running = false;
    }

    /**
     * Saves the flagged change of the room and tells the screen when it is saved.
     */
    @Override
    public void onOperation() {
        if (this.room == null || (this.flags & (8 | 32 | 128)) == 0) {
            return;
        }
        if ((this.flags & 8) != 0 && (this.mask & 16) == 0) {
            this.mask |= 8 | 16;
            this.room.name = this.name;
        } else if ((this.flags & 32) != 0 && (this.mask & 64) == 0) {
            this.mask |= 32 | 64;
            this.room.identityAvatar = this.avatar;
        } else if ((this.flags & 128) != 0 && (this.mask & 256) == 0) {
            this.mask |= 128 | 256;
            this.room.description = this.description;
        } else {
            return;
        }
        this.twinmeContext.updateContact(newRequestId(this.flags), this.room);
        this.flags = 0;
        runOnUiThread(this.callbacks::onRoomUpdateDone);
    }

    /** The view told of the room's configuration, or null while none is shown. */
    public RoomView view;
}
