/*
 * Decodes each queued result's image file on one worker thread, in the order addTask was called.
 * The path, the bitmap and a GIF flag are stored back in the result, and the result's tag is then
 * posted to the listener on the main thread. The stopped flag is tested before queuing and again
 * before telling the listener.
 */
package images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import services.FileStorage;

/**
 * Loads conversation images one after the other away from the main thread and tells the listener
 * on the main thread, with the load's tag, when each has ended. After stop nothing more is told.
 */
public final class ImageLoader<T> {
    private static final String LOG_TAG = "ImageLoader";

    private final FileStorage fileStorage;
    private final ImageLoadListener<T> listener;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by stop and read by addTask and by the callbacks posted on the main thread, so it
     * has to be volatile.
     */
    private volatile boolean stopped;

    public ImageLoader(Context context, FileStorage fileStorage, ImageLoadListener<T> listener) {

        this.fileStorage = fileStorage;
        this.listener = listener;
    }

    public void addTask(ImageLoadResult<T> result) {

        if (stopped) {
            return;
        }
        executor.execute(() -> {
            load(result);
            mainHandler.post(() -> {
                // Tested again here because a load that ended just before stop can still be posted
                // after it.
                if (!stopped) {
                    listener.onImageLoaded(Collections.singletonList(result.getTag()));
                }
            });
        });
    }

    public void stop() {

        stopped = true;
        // Drops the queued loads and interrupts the one that is running.
        executor.shutdownNow();
    }

    private void load(ImageLoadResult<T> result) {

        File file = fileStorage == null ? null : fileStorage.getFile(result.getDescriptorId());
        // When there is no file for the descriptor, the result keeps no path and no bitmap.
        if (file == null) {
            result.setResult(null, null, false);
            return;
        }
        String path = file.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode fills outWidth, outHeight and outMimeType without allocating any
        // pixels.
        BitmapFactory.decodeFile(path, options);
        boolean animated = "image/gif".equals(options.outMimeType);
        int maxWidth = result.getMaxWidth() < 0 ? ImageLoadResult.PREVIEW_SIZE : result.getMaxWidth();
        int maxHeight = result.getMaxHeight() < 0 ? ImageLoadResult.PREVIEW_SIZE : result.getMaxHeight();
        // The sample size halves the image until it fits the limits; 0 leaves it whole.
        int sampleSize = 1;
        // Example: a 1000x800 image with negative limits (256 each) goes to 500x400 and then
        // 250x200, so sampleSize ends at 4.
        while (maxWidth > 0 && maxHeight > 0 && (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError exception) {
            Log.e(LOG_TAG, "Cannot decode " + path + ": " + exception);
        }
        result.setResult(path, bitmap, animated);
    }
}
