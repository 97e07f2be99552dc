package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import helpers.AvatarPicker;

/**
 * The avatar picker of a screen that takes the picked image through its image listener: the
 * image's file and bitmap, kept across a recreation of the screen.
 */
public final class ActivityHelper {

    @NonNull
    private final AvatarPicker picker;

    public ActivityHelper(@NonNull Activity activity) {

        this.picker = new AvatarPicker(activity);
    }

    public void openPicker(boolean camera, boolean gallery) {

        picker.openPicker(camera, gallery);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        picker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the picked image to the listener; nothing happens while no image was picked. The
     * picked image serves as the avatar in both appearances.
     */
    public void loadSelectedImage(@NonNull TaggedCallback listener) {

        Uri uri = picker.getSelectedUri();
        Bitmap bitmap = picker.getSelectedBitmap();
        if (uri != null && uri.getPath() != null && bitmap != null) {
            listener.onImageProcessed(uri.getPath(), bitmap, bitmap);
        }
    }

    @Nullable
    public Uri getSelectedUri() {

        return picker.getSelectedUri();
    }

    @Nullable
    public Bitmap getSelectedBitmap() {

        return picker.getSelectedBitmap();
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {

        picker.onSaveInstanceState(outState);
    }

    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {

        picker.onRestoreInstanceState(savedInstanceState);
    }

    public void onDestroy() {

        picker.dispose();
    }
}
