package helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ImagePickerObserver;
import unnamed.TwinmeActivity;

/**
 * Lets the user take a photo or pick an image for an avatar; the image is kept in a file of the
 * app's cache, whose URI and bitmap the screen reads once the picker has returned.
 */
public final class AvatarPicker {

    private static final int REQUEST_CODE = 0x5a1;
    private static final String SELECTED_URI = "AvatarPicker.selectedUri";
    private static final int THUMBNAIL_SIZE = 256;

    @Nullable
    public Activity activity;
    @Nullable
    private Uri selectedUri;
    @Nullable
    private Bitmap selectedBitmap;

    public AvatarPicker(@NonNull Activity activity) {

        this.activity = activity;
    }

    /**
     * Opens a chooser with the camera, the image gallery or both.
     */
    public void openPicker(boolean camera, boolean gallery) {

        Activity activity = this.activity;
        if (activity == null || (!camera && !gallery)) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent chooser = Intent.createChooser(gallery ? pick : capture, null);
        if (camera && gallery) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        activity.startActivityForResult(chooser, REQUEST_CODE);
    }

    /**
     * Takes the picker's result: the URI of the kept image, or null when this result is not the
     * picker's or nothing was picked.
     */
    @Nullable
    public Uri onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        Activity activity = this.activity;
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || activity == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "avatar-" + System.currentTimeMillis() + ".jpg");
        Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        try (OutputStream output = new FileOutputStream(file)) {
            if (photo != null) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, output);
            } else if (data.getData() != null) {
                try (InputStream input = activity.getContentResolver().openInputStream(data.getData())) {
                    if (input == null) {
                        return null;
                    }
                    byte[] buffer = new byte[8192];
                    for (int count; (count = input.read(buffer)) > 0; ) {
                        output.write(buffer, 0, count);
                    }
                }
            } else {
                return null;
            }
        } catch (IOException exception) {
            return null;
        }
        this.selectedUri = Uri.fromFile(file);
        this.selectedBitmap = BitmapFactory.decodeFile(file.getPath());
        return this.selectedBitmap == null ? null : this.selectedUri;
    }

    @Nullable
    public Uri getSelectedUri() {

        return this.selectedUri;
    }

    @Nullable
    public Bitmap getSelectedBitmap() {

        return this.selectedBitmap;
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {

        if (this.selectedUri != null) {
            outState.putParcelable(SELECTED_URI, this.selectedUri);
        }
    }

    /**
     * Brings back the image picked before the screen was recreated.
     */
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {

        Uri uri = savedInstanceState.getParcelable(SELECTED_URI);
        if (uri != null && uri.getPath() != null) {
            this.selectedUri = uri;
            this.selectedBitmap = BitmapFactory.decodeFile(uri.getPath());
        }
    }

    /**
     * The permissions that the screen got: the picker opens with the camera and the gallery that
     * they allow; false when they allow neither.
     */
    public boolean onPermissionsGranted(@NonNull Enum<?>[] permissions) {

        boolean camera = false;
        boolean gallery = false;
        for (Enum<?> permission : permissions) {
            camera |= permission.name().contains("CAMERA");
            gallery |= permission.name().contains("STORAGE") || permission.name().contains("IMAGES");
        }
        openPicker(camera, gallery);
        return camera || gallery;
    }

    /**
     * Hands the picked image to the screen: its file, a thumbnail and the image itself.
     */
    public void loadImage(@NonNull ImagePickerObserver observer) {

        if (this.selectedUri == null || this.selectedBitmap == null) {
            return;
        }
        Bitmap thumbnail = Bitmap.createScaledBitmap(this.selectedBitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
        observer.onImagesSaved(this.selectedUri.getPath(), thumbnail, this.selectedBitmap);
    }

    public void dispose() {

        this.activity = null;
        this.selectedBitmap = null;
    }

    /**
     * Opens the camera once the screen holds the camera permission; else the screen asks for it
     * and hands the answer to onPermissionsGranted.
     */
    public void takePhoto() {

        Activity activity = this.activity;
        if (activity instanceof TwinmeActivity
                && !((TwinmeActivity) activity).checkPermissions(new TwinmeActivity.Permission[]{TwinmeActivity.Permission.CAMERA})) {
            return;
        }
        openPicker(true, false);
    }

    public void choosePhoto() {

        openPicker(false, true);
    }
}
