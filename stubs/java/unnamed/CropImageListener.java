// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper):
// no registry here serves it (2.5.1 to 2.8.0 were asked for and refused). It holds the members the
// project's merged cropper code calls, under the short names it calls, and really crops the bitmap.
// The library's listener interface sits in the unnamed package, where the merged code names it.
package unnamed;

import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageView;

/** Told when the image of a crop view has been loaded, or failed to load. */
public interface CropImageListener {
    void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
}
