// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper):
// no registry here serves it (2.5.1 to 2.8.0 were asked for and refused). It holds the members the
// project's merged cropper code calls, under the short names it calls, and really crops the bitmap.
package com.theartofdev.edmodo.cropper;

import android.graphics.Rect;

/** Options of a crop: the initial crop window and rotation. */
public class CropImageOptions {
    /** The crop window to start with, in bitmap pixels; null for the whole image. */
    public Rect P;
    /** The rotation to start with, in degrees; -1 for none. */
    public int Q = -1;
}
