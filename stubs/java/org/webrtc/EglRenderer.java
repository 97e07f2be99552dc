// Stand-in for WebRTC's org.webrtc.EglRenderer (libwebrtc's Java API): no registry here serves the
// WebRTC Android library and its natives don't load on the JVM. No GL here: frames are counted and
// converted to bitmaps in Java for the frame listeners.
package org.webrtc;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Renders frames of a sink; hands snapshots to one-shot frame listeners. */
public class EglRenderer implements VideoSink {

    /** Receives one rendered frame as a bitmap. */
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }

    private static class FrameListenerAndParams {
        final FrameListener listener;
        final float scale;

        FrameListenerAndParams(FrameListener listener, float scale) {
            this.listener = listener;
            this.scale = scale;
        }
    }

    protected final String name;
    private final List<FrameListenerAndParams> frameListeners = new ArrayList<>();
    private EglBase.Context sharedContext;
    private boolean mirror;
    private boolean released = true;
    private int framesRendered;
    private VideoFrame lastFrame;

    public EglRenderer(String name) {
        this.name = name;
    }

    /** Removes the listener, then lets the waiting caller go on. */
    public static void b(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        synchronized (renderer.frameListeners) {
            Iterator<FrameListenerAndParams> iterator = renderer.frameListeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().listener == listener) {
                    iterator.remove();
                }
            }
        }
        latch.countDown();
    }

    /** Releases the renderer, then runs the completion callback. */
    public static void g(EglRenderer renderer, Runnable completionCallback) {
        renderer.releaseNow();
        if (completionCallback != null) {
            completionCallback.run();
        }
    }

    /** Drops the shown frame, then lets the waiting caller go on. */
    public static void e(EglRenderer renderer, CountDownLatch latch) {
        synchronized (renderer) {
            if (renderer.lastFrame != null) {
                renderer.lastFrame.release();
                renderer.lastFrame = null;
            }
        }
        latch.countDown();
    }

    public synchronized void init(EglBase.Context sharedContext) {
        this.sharedContext = sharedContext;
        this.released = false;
    }

    public synchronized void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public synchronized boolean isMirror() {
        return mirror;
    }

    public synchronized int getFramesRendered() {
        return framesRendered;
    }

    public void addFrameListener(FrameListener listener, float scale) {
        synchronized (frameListeners) {
            frameListeners.add(new FrameListenerAndParams(listener, scale));
        }
    }

    /**
     * Returns at once; WebRTC's removeFrameListener waits for its render thread to drop the
     * listener.
     */
    public void removeFrameListener(FrameListener listener) {
        b(this, new CountDownLatch(1), listener);
    }

    /**
     * Only drops the held frame here; WebRTC's clearImage also clears the surface to black on the
     * render thread.
     */
    public void clearImage() {
        e(this, new CountDownLatch(1));
    }

    public void release() {
        g(this, null);
    }

    /**
     * Runs on the caller's thread with no GL drawing: each frame accepted after init counts as
     * rendered, and every listener is called and removed here, where WebRTC does this on its
     * render thread.
     */
    @Override
    public void onFrame(VideoFrame frame) {
        synchronized (this) {
            if (released) {
                return;
            }
            frame.retain();
            if (lastFrame != null) {
                lastFrame.release();
            }
            lastFrame = frame;
            framesRendered++;
        }
        List<FrameListenerAndParams> listeners;
        synchronized (frameListeners) {
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        for (FrameListenerAndParams item : listeners) {
            item.listener.onFrame(toBitmap(frame, item.scale, mirror));
        }
    }

    private synchronized void releaseNow() {
        released = true;
        sharedContext = null;
        if (lastFrame != null) {
            lastFrame.release();
            lastFrame = null;
        }
        synchronized (frameListeners) {
            frameListeners.clear();
        }
    }

    /** The frame's pixels, converted from I420 to ARGB and scaled. */
    private static Bitmap toBitmap(VideoFrame frame, float scale, boolean mirror) {
        // Pixels come from a Java YUV-to-RGB loop with nearest-neighbour sampling, not from a GL
        // readback of the drawn frame.
        VideoFrame.I420Buffer i420 = frame.getBuffer().toI420();
        try {
            int width = Math.max(1, Math.round(i420.getWidth() * scale));
            int height = Math.max(1, Math.round(i420.getHeight() * scale));
            int[] pixels = new int[width * height];
            ByteBuffer dataY = i420.getDataY();
            ByteBuffer dataU = i420.getDataU();
            ByteBuffer dataV = i420.getDataV();
            for (int row = 0; row < height; row++) {
                int sy = row * i420.getHeight() / height;
                for (int col = 0; col < width; col++) {
                    int sx = col * i420.getWidth() / width;
                    int y = dataY.get(sy * i420.getStrideY() + sx) & 0xff;
                    int u = (dataU.get(sy / 2 * i420.getStrideU() + sx / 2) & 0xff) - 128;
                    int v = (dataV.get(sy / 2 * i420.getStrideV() + sx / 2) & 0xff) - 128;
                    int r = clamp(y + (int) (1.402f * v));
                    int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                    int b = clamp(y + (int) (1.772f * u));
                    pixels[row * width + (mirror ? width - 1 - col : col)] = 0xff000000 | r << 16 | g << 8 | b;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } finally {
            i420.release();
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
