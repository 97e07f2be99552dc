// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper):
// no registry here serves it (2.5.1 to 2.8.0 were asked for and refused). It holds the members the
// project's merged cropper code calls, under the short names it calls, and really crops the bitmap.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

import unnamed.CropImageListener;

/** Shows a bitmap with a crop window and crops it. */
public class CropImageView extends FrameLayout {
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private Bitmap bitmap;
    private Uri imageUri;
    private int loadedSampleSize = 1;
    private Rect cropRect;

    /** The loading task of the image, while one runs. */
    public WeakReference<AsyncTask<?, ?, ?>> L;
    /** The rotation of the image, in degrees. */
    public int n;
    /** Told when the image has been loaded. */
    public CropImageListener A;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
    }

    /** Shows the progress bar while a load runs and no bitmap is shown, else hides it. */
    public void h() {
        boolean loading = L != null && L.get() != null;
        progressBar.setVisibility(loading && bitmap == null ? View.VISIBLE : View.INVISIBLE);
    }

    /** Shows the bitmap loaded from the URI, with its sample size and rotation; the crop window covers it. */
    public void f(Bitmap bitmap, int imageResource, Uri imageUri, int loadSampleSize, int degreesRotated) {
        if (this.bitmap != null && this.bitmap != bitmap) {
            imageView.setImageBitmap(null);
        }
        this.bitmap = bitmap;
        this.imageUri = imageUri;
        this.loadedSampleSize = loadSampleSize;
        this.n = degreesRotated;
        this.cropRect = bitmap == null ? null : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageView.setImageBitmap(bitmap);
        imageView.setRotation(degreesRotated);
        h();
    }

    /** Sets the crop window, in pixels of the original image, kept inside the image. */
    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null) {
            return;
        }
        int scale = Math.max(1, loadedSampleSize);
        Rect scaled = new Rect(rect.left / scale, rect.top / scale, rect.right / scale, rect.bottom / scale);
        if (scaled.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRect = scaled;
        }
    }

    /** Sets the rotation of the image, in degrees. */
    public void setRotatedDegrees(int degrees) {
        n = ((degrees % 360) + 360) % 360;
        imageView.setRotation(n);
    }

    /** The pixels of the crop window, rotated as the view shows them; null without an image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect == null) {
            return null;
        }
        Matrix rotation = new Matrix();
        rotation.setRotate(n);
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height(), rotation, true);
    }
}
