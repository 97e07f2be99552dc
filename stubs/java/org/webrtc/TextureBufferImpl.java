// Stand-in for WebRTC's org.webrtc.TextureBufferImpl (libwebrtc's Java API): no registry here serves
// the WebRTC Android library and its natives don't load on the JVM. No GL here: the buffer holds
// its texture id and matrix, and a converter that reads it into I420 when asked.
package org.webrtc;

import android.graphics.Matrix;

/** A texture frame buffer: id, type, size and transform. */
public class TextureBufferImpl implements VideoFrame.TextureBuffer {

    /** Reads a texture buffer into I420 memory. */
    public interface Converter {
        VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer buffer);
    }

    private final int width;
    private final int height;
    private final Type type;
    private final int id;
    private final Matrix transformMatrix;
    private final Converter converter;
    private final Runnable releaseCallback;
    private int refCount = 1;

    public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix, Converter converter,
                             Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        this.transformMatrix = transformMatrix;
        this.converter = converter;
        this.releaseCallback = releaseCallback;
    }

    /** The body of toI420's task: converts this buffer with its converter. */
    public static VideoFrame.I420Buffer b(TextureBufferImpl buffer) {
        if (buffer.converter == null) {
            throw new IllegalStateException("No converter for texture " + buffer.id + ": no GL on this host");
        }
        return buffer.converter.convert(buffer);
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public int getTextureId() {
        return id;
    }

    @Override
    public Matrix getTransformMatrix() {
        return transformMatrix;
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
    public VideoFrame.I420Buffer toI420() {
        return b(this);
    }

    @Override
    public synchronized void retain() {
        refCount++;
    }

    @Override
    public void release() {
        boolean last;
        synchronized (this) {
            last = --refCount == 0;
        }
        if (last && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    @Override
    public VideoFrame.Buffer cropAndScale(int cropX, int cropY, int cropWidth, int cropHeight, int scaleWidth, int scaleHeight) {
        Matrix crop = new Matrix();
        crop.preTranslate(cropX / (float) width, (height - (cropY + cropHeight)) / (float) height);
        crop.preScale(cropWidth / (float) width, cropHeight / (float) height);
        return applyTransformMatrix(crop, scaleWidth, scaleHeight);
    }

    /** A buffer on the same texture whose transform is this one followed by the given matrix. */
    public TextureBufferImpl applyTransformMatrix(Matrix matrix, int newWidth, int newHeight) {
        Matrix combined = new Matrix(transformMatrix);
        combined.preConcat(matrix);
        retain();
        return new TextureBufferImpl(newWidth, newHeight, type, id, combined, converter, this::release);
    }
}
