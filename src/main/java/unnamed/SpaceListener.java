package unnamed;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Observer of a SpaceService: the space, its profile and contacts, their images, and the state of the connection.
 */
public interface SpaceListener extends ServiceObserver, ItemListenerBase {

    void onAvatarLoaded(Contact contact, Bitmap avatar);

    void onImageLoaded(Contact contact, Bitmap image);

    void onUpdate();

    void onUpdate(Space space);

    /** The space with its image: the screen shows it. */
    void onImageReady(Space space, Bitmap avatar);

    /** The space is gone: the screen closes. */
    void onSpaceNotFound();

    void onClear();

    void onFlagChanged(boolean flag);

    void onProfile(Space profile);

    void onProfileUpdated(Space profile);

    void onDeleteSpace(UUID spaceId);

    void onDeleteProfile(UUID profileId);

    void onSpaces(List spaces);

    void onSetCurrentSpace();

    void onNotifications(Map notifications);

    void onConnect();

    void onDisconnect();

    void onNetworkChanged(boolean connected);

    void onContactImage(ContactInfo contact, Bitmap avatar);

    void onContacts(List contacts);

    /** The contacts of the space came; a screen that lists them shows them. */
    default void onGetContacts(List contacts) {
    }

    /** The screen of the space is to close (the space is gone or left). */
    default void onExit() {
    }
}
