/*
 * Shows a camera preview in a TextureView for a scanner activity. Each instance joins a shared,
 * reference-counted camera thread and posts its camera work to that thread's handler. Subclasses
 * supply the camera-specific open, start, stop and close steps. Size helpers pick preview and
 * capture sizes. updateTransform works out a center-crop matrix on the camera thread and hands it
 * to the UI thread. The state int drives the checks: 3 and 4 count as previewing, 3 as running,
 * and 6 as released.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Display;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.Collections;

import org.webrtc.Size;

public abstract class TexturePreview {

    /**
     * Shared by all previews; each constructor adds one to its refCount.
     */
    public final CameraThread cameraThread;

    public final HostActivity activity;

    public final TextureView textureView;

    public final BaseScannerActivity scannerActivity;

    public final Point displaySize;

    public final Handler handler;

    /**
     * Final and always set to 2 by the constructor, so chooseOptimalSize always runs its
     * aspect-matching branch.
     */
    public final int mode;

    /**
     * Changes go through setOrientation, which reposts work to the camera thread.
     */
    public int orientation;

    /**
     * Rotation in degrees. updateTransform treats 90 and 270 as swapping width and height.
     */
    public int rotation;

    /**
     * Starts at 1. release() sets 6, and a second release() call stops at that check.
     */
    public int state = 1;

    public SurfaceTexture surfaceTexture;

    public boolean opened;

    public boolean configured;

    /**
     * updateTransform does nothing while this is null.
     */
    public Size previewSize;

    public Size captureSize;

    public final RotationListener rotationListener;

    public TexturePreview(HostActivity hostActivity, TextureView textureView, BaseScannerActivity baseScannerActivity) {

        CameraThread thread;
        CameraThread newThread;

        // The camera thread is shared between previews and reference counted.
        synchronized (CameraThread.LOCK) {

            // Checking and creating the thread under LOCK stops two previews from starting two
            // threads.
            thread = CameraThread.instance;

            if (thread == null) {

                newThread = new CameraThread();
                CameraThread.instance = newThread;

                newThread.start();

                thread = CameraThread.instance;
            }

            int i = thread.refCount;
            thread.refCount = i + 1;
        }

        cameraThread = thread;

        activity = hostActivity;
        this.textureView = textureView;
        scannerActivity = baseScannerActivity;
        mode = 2;

        orientation = 1;

        // Display size in pixels, read once. It serves as the aspect reference and the exact-match
        // target in chooseOptimalSize.
        Display display = hostActivity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        displaySize = point;

        try {
            // Waits for the thread's ready latch so that its handler is set before it is read
            // below. An interruption is ignored and construction goes on.
            cameraThread.ready.await();
        } catch (InterruptedException ignored) {
        }

        handler = cameraThread.handler;

        rotationListener = new RotationListener(this, activity);
    }

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void resumeCamera();

    public abstract void setFacing(int i);

    public abstract void closeCamera();

    /**
     * Keeps sizes that fit within width × height and have exactly dstSize's aspect ratio. It
     * returns the smallest one at least videoWidth × videoHeight under MultiComparator kind 0.
     * Failing that, it returns the largest smaller one, and failing that, allSizes[0].
     */
    public static Size pickClosestSize(Size[] allSizes, int videoWidth, int videoHeight, int width, int height, Size dstSize) {

        ArrayList bigEnough = new ArrayList();
        ArrayList tooSmall = new ArrayList();
        int dstWidth = dstSize.width;
        int dstHeight = dstSize.height;

        for (Size size : allSizes) {

            int w = size.width;

            if (w <= width) {

                int h = size.height;

                // The integer ratio test: with dstSize 4×3, 640×480 passes (640*3/4 = 480) but
                // 640×360 fails.
                if (h <= height && h == ((w * dstHeight) / dstWidth)) {

                    if (w >= videoWidth && h >= videoHeight) {

                        bigEnough.add(size);

                    } else {

                        tooSmall.add(size);
                    }
                }
            }
        }

        return bigEnough.size() > 0 ? (Size)Collections.min(bigEnough, new MultiComparator((byte) 0)) : tooSmall.size() > 0 ? (Size)Collections.max(tooSmall, new MultiComparator((byte) 0)) : allSizes[0];
    }

    /**
     * Picks a size near the display's aspect ratio and below a pixel cap set by quality and
     * maxSize. An exact display match wins at once.
     */
    public final Size chooseOptimalSize(Size[] sizes, int quality, int maxSize, Size aspectRatio) {

        // Display height over width: a 1080×1920 display gives about 1.778.
        double aspect = (1.0 * displaySize.y) / displaySize.x;

        // For example, quality 512 and maxSize 1024 give 1024*1024/512*1024 = 2,097,152 pixels.
        int maxPixels = quality == 0 ? 786432 : quality < 1024 ? 1024 * maxSize / quality * 1024 : maxSize * quality;

        // A candidate must have more pixels than aspectRatio to replace it. With no aspectRatio,
        // bestSize starts as null.
        int bestScore = aspectRatio != null ? aspectRatio.width * aspectRatio.height : 0;
        Size bestSize = aspectRatio;
        Size fallbackSize = null;
        int fallbackScore = 0;

        for (Size size : sizes) {

            int w = size.width;
            int h = size.height;
            int pixels = w * h;

            // Sizes under 640*240 = 153,600 pixels are skipped.
            if (pixels >= 640 * 240) {

                if (mode == 2) {

                    boolean isTall = w < h;
                    int longEdge = isTall ? h : w;
                    int shortEdge = isTall ? w : h;
                    double aspectDiff = Math.abs(longEdge * 1.0 / shortEdge - aspect);

                    // The largest size is tracked before the aspect filter, so it can be chosen
                    // even if its shape does not match.
                    if (pixels > bestScore) {

                        bestScore = pixels;
                        bestSize = size;
                    }

                    // On a 1080×1920 display, 1280×720 has the same long-to-short ratio and
                    // passes, while 640×480 (about 1.333) differs by about 0.44 and is dropped.
                    if (aspectDiff > 0.24) {

                        continue;
                    }

                    if (longEdge == displaySize.x && shortEdge == displaySize.y) {

                        return new Size(w, h);
                    }
                }

                // The largest matching size that stays within maxPixels becomes the fallback.
                if ((pixels > fallbackScore) && (mode == 1 || pixels <= maxPixels)) {

                    fallbackScore = pixels;
                    fallbackSize = size;
                }
            }
        }

        // With no size under the cap, the largest size seen is used instead, or aspectRatio
        // itself.
        if (fallbackSize == null) {
            fallbackSize = bestSize;
        }

        // Returns a new Size rather than the element of the array.
        return new Size(fallbackSize.width, fallbackSize.height);
    }

    public final synchronized boolean isPreviewing() {

        return (state == 3 || state == 4);
    }

    /**
     * A repeated value does nothing. A new value is applied on the camera thread only while a
     * preview is running.
     */
    public final synchronized void setOrientation(int orientation) {

        if (this.orientation != orientation) {

            this.orientation = orientation;

            if (isPreviewing()) {

                handler.post(new PreviewTask(this, (byte) 2));
            }
        }
    }

    public final synchronized boolean isRunning() {

        return state == 3;
    }

    /**
     * updateTransform calls this; any other thread gets "Wrong thread".
     */
    public final void checkThread() {

        if (Thread.currentThread() == cameraThread) {

            return;
        }

        MultiModeAdapter.throwIllegalState("Wrong thread");
    }

    public final void updateTransform() {

        checkThread();

        Size size = previewSize;

        if (size == null) {
            return;
        }

        // Swaps the axes for 90 or 270: a 1280×720 preview rotated 90 gives j = 720, k = 1280 and
        // d ≈ 1.778.
        int j = (rotation != 90 && rotation != 270) ? size.width : size.height;
        int k = (rotation != 90 && rotation != 270) ? size.height : size.width;
        Matrix matrix = new Matrix();
        TextureView textureView = this.textureView;
        double d = (1.0 * k) / j;
        int m = textureView.getWidth();
        int n = textureView.getHeight();

        // Grows one side so the content covers the view. With the example above in a 1080×1080
        // view, n becomes 1920 and m stays 1080.
        if (n > (int)(m * d)) {

            m = (int)(n / d);
        } else {

            n = (int)(m * d);
        }

        // Centers the oversized content: that example gives y = 0 and z = (1080 - 1920) / 2 =
        // -420.
        int y = (textureView.getWidth() - m) / 2;
        int z = (textureView.getHeight() - n) / 2;

        textureView.getTransform(matrix);
        // The scale is relative to the view's size, so the example scales x by 1 and y by
        // 1920/1080.
        matrix.setScale((m * 1.0f) / textureView.getWidth(), (n * 1.0f) / textureView.getHeight());
        matrix.postTranslate(y, z);

        // The matrix is built here but passed to the UI thread in an ActionRunnable of kind 2.
        activity.runOnUiThread(new ActionRunnable(this, matrix, (byte) 2));
    }

    /**
     * Stops the scan: the camera is released.
     */
    public final void stop() {

        release();
    }

    public final void release() {

        // closeCamera runs on every call, even after release, before the state is checked.
        closeCamera();

        synchronized (this) {

            // Only the first release posts cleanup work. Later calls return here.
            if (state == 6) {

                return;

            } else {

                state = 6;
            }
        }

        // PreviewTask kind 1 is posted to the camera thread's handler.
        handler.post(new PreviewTask(this, (byte) 1));
    }


    /**
     * The size of the pictures taken, the preview size of the open camera.
     */
    public Size pictureSize;
    /**
     * Whether the open camera is a front one, whose picture is mirrored.
     */
    public boolean cameraOpen;
    /** Set once a preview was asked, so that it is asked only once. */
    public boolean previewStarted;
}
