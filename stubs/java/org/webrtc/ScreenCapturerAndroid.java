// Stand-in for WebRTC's org.webrtc.ScreenCapturerAndroid (libwebrtc's Java API): no registry here
// serves the WebRTC Android library and its natives don't load on the JVM. It mirrors the screen
// through MediaProjection into its SurfaceTextureHelper, as the library does.
package org.webrtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.view.Surface;

/** Captures the screen into frames for a capturer observer. */
public class ScreenCapturerAndroid implements VideoCapturer, VideoSink {
    private final Intent mediaProjectionPermissionResultData;
    private final MediaProjection.Callback mediaProjectionCallback;
    private int width;
    private int height;
    private VirtualDisplay virtualDisplay;
    private SurfaceTextureHelper surfaceTextureHelper;
    private CapturerObserver capturerObserver;
    private long numCapturedFrames;
    private MediaProjection mediaProjection;
    private boolean isDisposed;
    private MediaProjectionManager mediaProjectionManager;

    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
        this.mediaProjectionPermissionResultData = mediaProjectionPermissionResultData;
        this.mediaProjectionCallback = mediaProjectionCallback;
    }

    /** Stops capture on the helper's thread: no more frames, no display, no projection. */
    public static void a(ScreenCapturerAndroid capturer) {
        capturer.surfaceTextureHelper.stopListening();
        capturer.capturerObserver.onCapturerStopped();
        if (capturer.virtualDisplay != null) {
            capturer.virtualDisplay.release();
            capturer.virtualDisplay = null;
        }
        if (capturer.mediaProjection != null) {
            capturer.mediaProjection.unregisterCallback(capturer.mediaProjectionCallback);
            capturer.mediaProjection.stop();
            capturer.mediaProjection = null;
        }
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                                        CapturerObserver capturerObserver) {
        checkNotDisposed();
        if (capturerObserver == null) {
            throw new RuntimeException("capturerObserver not set.");
        }
        if (surfaceTextureHelper == null) {
            throw new RuntimeException("surfaceTextureHelper not set.");
        }
        this.capturerObserver = capturerObserver;
        this.surfaceTextureHelper = surfaceTextureHelper;
        mediaProjectionManager = (MediaProjectionManager) applicationContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public synchronized void startCapture(int width, int height, int ignoredFramerate) {
        checkNotDisposed();
        this.width = width;
        this.height = height;
        mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, mediaProjectionPermissionResultData);
        mediaProjection.registerCallback(mediaProjectionCallback, surfaceTextureHelper.getHandler());
        createVirtualDisplay();
        capturerObserver.onCapturerStarted(true);
        surfaceTextureHelper.startListening(this);
    }

    @Override
    public synchronized void stopCapture() {
        checkNotDisposed();
        // The stop is only posted to the helper's handler, so this returns before capture has
        // stopped, unlike the library, which blocks until the stop has run on that thread.
        surfaceTextureHelper.getHandler().post(() -> a(this));
    }

    @Override
    public synchronized void dispose() {
        isDisposed = true;
    }

    @Override
    public synchronized void changeCaptureFormat(int width, int height, int ignoredFramerate) {
        checkNotDisposed();
        this.width = width;
        this.height = height;
        if (virtualDisplay == null) {
            return;
        }
        // The display swap is only posted, so this returns before the new size takes effect,
        // whereas the library waits for the swap on the helper's thread.
        surfaceTextureHelper.getHandler().post(() -> {
            virtualDisplay.release();
            createVirtualDisplay();
        });
    }

    @Override
    public void onFrame(VideoFrame frame) {
        numCapturedFrames++;
        capturerObserver.onFrameCaptured(frame);
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    public long getNumCapturedFrames() {
        return numCapturedFrames;
    }

    private void createVirtualDisplay() {
        surfaceTextureHelper.setTextureSize(width, height);
        virtualDisplay = mediaProjection.createVirtualDisplay("WebRTC_ScreenCapture", width, height, 400,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, new Surface(surfaceTextureHelper.getSurfaceTexture()),
                null, null);
    }

    private void checkNotDisposed() {
        if (isDisposed) {
            throw new RuntimeException("capturer is disposed.");
        }
    }
}
