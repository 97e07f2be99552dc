/*
 * Loads an image from a content URI in the background for a CropImageView. It decodes a bitmap
 * sampled down to a screen-derived size limit, reads the EXIF orientation from a second stream to
 * get a rotation, and returns both in a LoadResult. On the UI thread the result goes to the view
 * if it still exists and the task was not cancelled, and is then reported to the view's callback,
 * cast to CropImageActivity. The view is held weakly, so a pending load does not keep it alive.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class BitmapLoaderTask extends AsyncTask<Void, Void, LoadResult> {

    public final int maxHeight;
    public final int maxWidth;
    public final WeakReference<CropImageView> viewRef;
    public final Context context;
    public final Uri uri;

    public BitmapLoaderTask(CropImageView view, Uri uri) {
        this.uri = uri;
        this.viewRef = new WeakReference<>(view);
        this.context = view.getContext();
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // The screen size is divided by the display density when that exceeds 1; a 1080 x 2340
        // screen at density 3 limits decoding to 360 x 780.
        double density = (double) (metrics.density > 1.0F ? 1.0F / metrics.density : 1.0F);
        this.maxWidth = (int) ((double) metrics.widthPixels * density);
        this.maxHeight = (int) ((double) metrics.heightPixels * density);
    }

    @Override
    public final LoadResult doInBackground(Void... params) {
        try {
            if (!isCancelled()) {
                BitmapResult result = CropBitmapHelper.decodeSampledBitmap(this.context, this.uri, this.maxWidth, this.maxHeight);
                // Cancellation is checked again after the slow decode, so a cancelled task skips
                // the EXIF read.
                if (!isCancelled()) {
                    ExifReader exif = null;
                    InputStream stream = null;

                    try {
                        // Any failure opening or parsing the stream leaves exif null and the
                        // rotation 0; the stream is closed in every case.
                        stream = this.context.getContentResolver().openInputStream(this.uri);
                        if (stream != null) {
                            exif = new ExifReader(stream);
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    BitmapResult rotateResult;
                    if (exif != null) {
                        // Convert the EXIF orientation into a rotation in degrees.
                        int degrees = 0;
                        // EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees; every other
                        // value, mirrored ones included, gives 0.
                        switch (exif.getOrientation()) {
                            case 3:
                                degrees = 180;
                                break;
                            case 6:
                                degrees = 90;
                                break;
                            case 8:
                                degrees = 270;
                                break;
                            default:
                                break;
                        }
                        rotateResult =
                                new BitmapResult(result.bitmap, degrees);
                    } else {
                        rotateResult =
                                new BitmapResult(result.bitmap, 0);
                    }

                    return new LoadResult(
                            this.uri, rotateResult.bitmap, result.value, rotateResult.value);
                }
            }

            // Null means the task was cancelled; onPostExecute then does nothing.
            return null;
        } catch (Exception e) {
            // Any failure becomes a LoadResult carrying the exception, which is reported to the
            // activity instead of being thrown.
            return new LoadResult(this.uri, e);
        }
    }

    @Override
    public final void onPostExecute(LoadResult result) {
        if (result != null) {
            boolean completeCalled = false;
            // Either cancellation or a vanished view leaves completeCalled false.
            if (!this.isCancelled()) {
                CropImageView cropImageView = (CropImageView) viewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.L = null;
                    cropImageView.h();
                    // The bitmap is applied only on success; on error the two calls above still
                    // run.
                    if (result.error == null) {
                        cropImageView.n = result.degrees;
                        cropImageView.f(result.bitmap, 0, result.uri, result.sampleSize, result.degrees);
                    }

                    CropImageListener cropImageViewCallback = cropImageView.A;
                    if (cropImageViewCallback != null) {
                        CropImageActivity cropImageActivity = (CropImageActivity) cropImageViewCallback;
                        if (result.error != null) {
                            cropImageActivity.A1(null, result.error, 1);
                        } else {
                            Rect rect = cropImageActivity.E.P;
                            if (rect != null) {
                                cropImageActivity.D.setCropRect(rect);
                            }

                            int rotate = cropImageActivity.E.Q;
                            // A negative value leaves the rotation unchanged.
                            if (rotate > -1) {
                                cropImageActivity.D.setRotatedDegrees(rotate);
                            }
                        }
                    }
                }
            }

            // A bitmap that was never handed to a view is recycled to free its memory at once.
            if (!completeCalled && result.bitmap != null) {
                result.bitmap.recycle();
            }
        }
    }
}
