package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Checks the screen's permissions and takes the image that the user picked: copied to a file of the cache and decoded for the callback.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 0x5a2;

    public final TwinmeActivity activity;
    public boolean enabled = true;
    public Uri result;
    public final ArrayList<File> files = new ArrayList<>();

    public PermissionManager(TwinmeActivity activity) {
        this.activity = activity;
    }

    /**
     * True when all the permissions are granted; the missing ones are not asked again.
     */
    public boolean checkPermissions(PermissionType[] permissionTypes) {
        return this.activity.checkPermissions(permissionTypes, false);
    }

    /**
     * Opens a chooser with the camera, the image gallery or both; the picked image comes back
     * through getResult.
     */
    public void openPicker(boolean camera, boolean gallery) {
        if (!camera && !gallery) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent capture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        Intent chooser = Intent.createChooser(gallery ? pick : capture, null);
        if (camera && gallery) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        this.activity.startActivityForResult(chooser, REQUEST_CODE);
    }

    /**
     * The picked image of an activity result, or null when there is none. The camera, given no
     * output location, returns only a thumbnail, which is kept in a file of the cache.
     */
    public Uri getResult(int requestCode, int resultCode, Intent data) {
        Bitmap photo = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (resultCode != Activity.RESULT_OK || data == null || (data.getData() == null && photo == null)) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            File file = new File(this.activity.getCacheDir(), "photo-" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (java.io.IOException exception) {
                file.delete();
                return null;
            }
            synchronized (this) {
                this.files.add(file);
            }
            uri = Uri.fromFile(file);
        }
        this.result = uri;
        return this.result;
    }

    /**
     * Copies and decodes the picked image in the background, then gives it to the callback on the screen's thread.
     */
    public void processResult(TaggedCallback callback) {
        Uri uri = this.result;
        if (uri == null) {
            return;
        }
        new Thread(() -> {
            File file = new File(this.activity.getCacheDir(), "picked-" + System.currentTimeMillis() + ".img");
            try (InputStream in = this.activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while (in != null && (count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (java.io.IOException exception) {
                file.delete();
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                file.delete();
                return;
            }
            synchronized (this) {
                if (this.result != uri) {
                    file.delete();
                    return;
                }
                this.files.add(file);
            }
            this.activity.runOnUiThread(() -> callback.onImageProcessed(file.getPath(), bitmap, bitmap));
        }).start();
    }

    /**
     * Forgets the picked image and deletes its copies.
     */
    public void release() {
        synchronized (this) {
            this.result = null;
            for (File file : this.files) {
                file.delete();
            }
            this.files.clear();
        }
    }
}
