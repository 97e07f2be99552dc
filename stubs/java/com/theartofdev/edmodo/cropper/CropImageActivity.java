// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper):
// no registry here serves it (2.5.1 to 2.8.0 were asked for and refused). It holds the members the
// project's merged cropper code calls, under the short names it calls, and really crops the bitmap.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import unnamed.CropImageListener;

/** A screen that shows the image to crop and returns the cropped one to its caller. */
public class CropImageActivity extends Activity implements CropImageListener {
    public static final String CROP_IMAGE_EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT";
    public static final String CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";
    public static final String CROP_IMAGE_EXTRA_SAMPLE_SIZE = "CROP_IMAGE_EXTRA_SAMPLE_SIZE";
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /** The crop view. */
    public CropImageView D;
    /** The options of this crop. */
    public CropImageOptions E = new CropImageOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        D = new CropImageView(this);
        D.A = this;
        setContentView(D);
    }

    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        if (error != null) {
            A1(null, error, 1);
            return;
        }
        if (E.P != null) {
            D.setCropRect(E.P);
        }
        if (E.Q > -1) {
            D.setRotatedDegrees(E.Q);
        }
    }

    /** Ends the screen with the result: the cropped image URI, or the error. */
    public void A1(Uri uri, Exception error, int sampleSize) {
        Intent result = new Intent();
        result.putExtra(CROP_IMAGE_EXTRA_OUTPUT, uri);
        result.putExtra(CROP_IMAGE_EXTRA_ERROR, error);
        result.putExtra(CROP_IMAGE_EXTRA_SAMPLE_SIZE, sampleSize);
        setResult(error == null ? RESULT_OK : CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
