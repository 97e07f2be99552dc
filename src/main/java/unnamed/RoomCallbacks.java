package unnamed;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * What the room administration screen hears from its service.
 */
public interface RoomCallbacks {

    void onContactDeleted(Contact room, Bitmap avatar);

    void onRoomInfoLoaded(RoomConfig info);

    void onContactLoaded(Contact contact, Bitmap avatar);

    void onProfileDeleted(UUID profileId);

    void onRoomUpdateDone();
}
