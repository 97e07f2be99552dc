// Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper (libwebrtc's Java API): no registry here
// serves the WebRTC Android library and its natives don't load on the JVM. No GL here: each frame
// of its SurfaceTexture goes to the listener as a texture buffer of the set size.
package org.webrtc;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;

/** A SurfaceTexture on its own thread, whose frames go to one listener. */
public class SurfaceTextureHelper {
    private final Handler handler;
    private final HandlerThread thread;
    private final SurfaceTexture surfaceTexture;
    private final int oesTextureId;
    private VideoSink listener;
    private int textureWidth;
    private int textureHeight;
    private int frameRotation;
    private boolean hasPendingTexture;
    private boolean isTextureInUse;
    private boolean isQuitting;

    private SurfaceTextureHelper(HandlerThread thread, int oesTextureId) {
        this.thread = thread;
        this.handler = new Handler(thread.getLooper());
        this.oesTextureId = oesTextureId;
        this.surfaceTexture = new SurfaceTexture(oesTextureId);
        surfaceTexture.setOnFrameAvailableListener(st -> {
            hasPendingTexture = true;
            tryDeliverTextureFrame();
        }, handler);
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        // The shared context is ignored and the texture id is fixed at 1. WebRTC creates an EGL
        // context shared with it and generates a new OES texture on the helper's thread.
        return new SurfaceTextureHelper(thread, 1);
    }

    /** Sets the size of the frames to come, then delivers a pending one. */
    public static void f(SurfaceTextureHelper helper, int textureWidth, int textureHeight) {
        helper.textureWidth = textureWidth;
        helper.textureHeight = textureHeight;
        helper.surfaceTexture.setDefaultBufferSize(textureWidth, textureHeight);
        helper.tryDeliverTextureFrame();
    }

    public void setTextureSize(int textureWidth, int textureHeight) {
        if (textureWidth <= 0 || textureHeight <= 0) {
            throw new IllegalArgumentException("Texture size must be positive: " + textureWidth + "x" + textureHeight);
        }
        handler.post(() -> f(this, textureWidth, textureHeight));
    }

    public void setFrameRotation(int rotation) {
        handler.post(() -> frameRotation = rotation);
    }

    public void startListening(VideoSink listener) {
        if (this.listener != null) {
            throw new IllegalStateException("SurfaceTextureHelper listener has already been set.");
        }
        handler.post(() -> {
            this.listener = listener;
            tryDeliverTextureFrame();
        });
    }

    public void stopListening() {
        handler.post(() -> {
            listener = null;
            hasPendingTexture = false;
        });
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isTextureInUse() {
        return isTextureInUse;
    }

    public void dispose() {
        handler.post(() -> {
            isQuitting = true;
            if (!isTextureInUse) {
                release();
            }
        });
    }

    private void tryDeliverTextureFrame() {
        if (isQuitting || !hasPendingTexture || isTextureInUse || listener == null || textureWidth == 0 || textureHeight == 0) {
            return;
        }
        hasPendingTexture = false;
        isTextureInUse = true;
        surfaceTexture.updateTexImage();
        float[] transform = new float[16];
        surfaceTexture.getTransformMatrix(transform);
        Matrix matrix = new Matrix();
        matrix.setValues(new float[] {transform[0], transform[4], transform[12], transform[1], transform[5], transform[13],
                transform[3], transform[7], transform[15]});
        // The converter is null, so toI420 on these buffers throws, while WebRTC's helper passes
        // its YuvConverter here.
        TextureBufferImpl buffer = new TextureBufferImpl(textureWidth, textureHeight, VideoFrame.TextureBuffer.Type.OES,
                oesTextureId, matrix, null, () -> handler.post(this::returnTextureFrame));
        VideoFrame frame = new VideoFrame(buffer, frameRotation, surfaceTexture.getTimestamp());
        listener.onFrame(frame);
        frame.release();
    }

    private void returnTextureFrame() {
        isTextureInUse = false;
        if (isQuitting) {
            release();
        } else {
            tryDeliverTextureFrame();
        }
    }

    private void release() {
        surfaceTexture.release();
        thread.quitSafely();
    }
}
