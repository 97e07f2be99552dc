package unnamed;

import android.graphics.Bitmap;

import java.io.File;

import org.evroren.twinme.ui.groups.EditGroupActivity;

/**
 * Brings an avatar to the group edit screen: the group's own avatar once loaded, or the image that
 * the user picked, which becomes the avatar to save.
 */
public final class EditGroupRefreshListener implements ImagePickerObserver, ValueConsumer {

    public final EditGroupActivity activity;

    public EditGroupRefreshListener(EditGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImagesSaved(String path, Bitmap thumbnail, Bitmap largeImage) {
        this.activity.avatarFile = new File(path);
        this.activity.avatar = thumbnail;
        this.activity.enableSave();
        this.activity.refreshViews();
    }

    @Override
    public void accept(Object value) {
        this.activity.onGroupAvatarLoaded(this.activity.currentGroup, (Bitmap) value);
    }
}
