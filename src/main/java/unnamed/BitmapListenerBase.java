/*
 * Gives every SpaceListener callback an empty body, so an activity subclass overrides only the
 * events it shows. Several callbacks are final and empty, so subclasses cannot react to them at
 * this level. onUpdate(Space) is the one callback with a body: it forwards to onProfile, so a
 * single override serves both events.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class BitmapListenerBase extends BaseCallActivity implements SpaceListener {

    @Override
    public void onAvatarLoaded(Contact contact, Bitmap avatar) {
    }

    @Override
    public void onImageLoaded(Contact contact, Bitmap image) {
    }

    @Override
    public final void onUpdate() {
    }

    @Override
    public void onProfile(Space profile) {
    }

    @Override
    public final void onDeleteSpace(UUID spaceId) {
    }

    /** The space was updated: the screens that show it take it. */
    @Override
    public void onUpdate(Space space) {
        // A subclass that overrides onProfile also receives updates this way, unless it overrides
        // this method as well.
        onProfile(space);
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onFlagChanged(boolean flag) {
    }

    @Override
    public final void onSpaces(List spaces) {
    }

    @Override
    public void onItems(List spaces) {
    }

    @Override
    public final void onDeleteProfile(UUID profileId) {
    }

    @Override
    public void onNotifications(Map notifications) {
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }

    @Override
    public final void onProfileUpdated(Space profile) {
    }

    @Override
    public final void onSetCurrentSpace() {
    }

    @Override
    public final void onNetworkChanged(boolean connected) {
    }

    @Override
    public void onContactImage(ContactInfo contact, Bitmap avatar) {
    }

    @Override
    public void onContacts(List contacts) {
    }

    /** The space's image is ready; screens that show it override this. */
    public void onImageReady(Space space, Bitmap avatar) {
    }

    /** The space is gone; screens that show it close. */
    public void onSpaceNotFound() {
    }
}
