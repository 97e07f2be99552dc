// Stand-in for WebRTC's org.webrtc.JavaI420Buffer (libwebrtc's Java API): no registry here serves
// the WebRTC Android library and its natives don't load on the JVM. Crops and scales in Java.
package org.webrtc;

import java.nio.ByteBuffer;

/** An I420 buffer in Java heap memory. */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
    private final int width;
    private final int height;
    private final byte[] y;
    private final byte[] u;
    private final byte[] v;
    private int refCount = 1;

    private JavaI420Buffer(int width, int height, byte[] y, byte[] u, byte[] v) {
        this.width = width;
        this.height = height;
        this.y = y;
        this.u = u;
        this.v = v;
    }

    /** A buffer of the given size, all planes zero. */
    public static JavaI420Buffer allocate(int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        // Planes are heap arrays, where WebRTC's allocate uses native direct memory.
        return new JavaI420Buffer(width, height, new byte[width * height], new byte[chromaWidth * chromaHeight],
                new byte[chromaWidth * chromaHeight]);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public ByteBuffer getDataY() {
        return ByteBuffer.wrap(y);
    }

    @Override
    public ByteBuffer getDataU() {
        return ByteBuffer.wrap(u);
    }

    @Override
    public ByteBuffer getDataV() {
        return ByteBuffer.wrap(v);
    }

    @Override
    public int getStrideY() {
        return width;
    }

    @Override
    public int getStrideU() {
        return (width + 1) / 2;
    }

    @Override
    public int getStrideV() {
        return (width + 1) / 2;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        retain();
        return this;
    }

    @Override
    public synchronized void retain() {
        refCount++;
    }

    @Override
    public synchronized void release() {
        if (refCount <= 0) {
            throw new IllegalStateException("buffer already released");
        }
        // Reaching zero frees nothing here; WebRTC's buffer frees its native memory then.
        refCount--;
    }

    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        return cropAndScale(this, cropX, cropY, cropWidth, cropHeight, scaleWidth, scaleHeight);
    }

    /** Nearest-neighbour crop and scale of any I420 buffer into a new one. */
    static JavaI420Buffer cropAndScale(VideoFrame.I420Buffer source, int cropX, int cropY, int cropWidth,
                                       int cropHeight, int scaleWidth, int scaleHeight) {
        // Always copies into a new buffer with nearest-neighbour sampling; WebRTC wraps an
        // unscaled crop without copying and scales through libyuv.
        JavaI420Buffer out = allocate(scaleWidth, scaleHeight);
        copyPlane(source.getDataY(), source.getStrideY(), cropX, cropY, cropWidth, cropHeight, out.y, scaleWidth, scaleHeight);
        int chromaWidth = (scaleWidth + 1) / 2;
        int chromaHeight = (scaleHeight + 1) / 2;
        copyPlane(source.getDataU(), source.getStrideU(), cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2,
                out.u, chromaWidth, chromaHeight);
        copyPlane(source.getDataV(), source.getStrideV(), cropX / 2, cropY / 2, (cropWidth + 1) / 2, (cropHeight + 1) / 2,
                out.v, chromaWidth, chromaHeight);
        return out;
    }

    private static void copyPlane(ByteBuffer src, int stride, int x0, int y0, int w, int h, byte[] dst, int dw, int dh) {
        for (int row = 0; row < dh; row++) {
            int sy = y0 + row * h / dh;
            for (int col = 0; col < dw; col++) {
                int sx = x0 + col * w / dw;
                dst[row * dw + col] = src.get(sy * stride + sx);
            }
        }
    }
}
