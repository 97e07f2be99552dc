// Stand-in for WebRTC's org.webrtc.SurfaceViewRenderer (libwebrtc's Java API): no registry here
// serves the WebRTC Android library and its natives don't load on the JVM. A SurfaceView that takes
// frames, keeps their size for its layout and hands them to its EglRenderer.
package org.webrtc;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** A view that renders the frames of a video track. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final EglRenderer eglRenderer;
    private RendererCommon.RendererEvents rendererEvents;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    private boolean enableFixedSize;
    private boolean firstFrameRendered;
    private int rotatedFrameWidth;
    private int rotatedFrameHeight;
    private int frameRotation;

    public SurfaceViewRenderer(Context context) {
        super(context);
        // No SurfaceHolder callback is added here, so the surface never reaches the EglRenderer.
        // WebRTC's view adds itself and its renderer as holder callbacks and creates the EGL
        // surface once the surface appears.
        eglRenderer = new EglRenderer(getResourceName());
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        eglRenderer = new EglRenderer(getResourceName());
    }

    /** Takes a new frame size: keeps it, fixes the surface size and lays the view out again. */
    public static void a(SurfaceViewRenderer renderer, int rotatedWidth, int rotatedHeight) {
        renderer.rotatedFrameWidth = rotatedWidth;
        renderer.rotatedFrameHeight = rotatedHeight;
        renderer.updateSurfaceSize();
        renderer.requestLayout();
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        this.rendererEvents = rendererEvents;
        rotatedFrameWidth = 0;
        rotatedFrameHeight = 0;
        firstFrameRendered = false;
        eglRenderer.init(sharedContext);
    }

    public void release() {
        eglRenderer.release();
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        eglRenderer.addFrameListener(listener, scale);
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        eglRenderer.removeFrameListener(listener);
    }

    /** Scales the view by the given factor; below 1 it is shown at its own size. */
    public void setZoom(int zoom) {
        setScaleX(Math.max(1, zoom));
        setScaleY(Math.max(1, zoom));
    }

    public void setMirror(boolean mirror) {
        eglRenderer.setMirror(mirror);
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        // No main-thread check here or in setEnableHardwareScaler, unlike WebRTC, which throws
        // IllegalStateException when either is called off the main thread.
        this.scalingType = scalingType;
        requestLayout();
    }

    public void setEnableHardwareScaler(boolean enabled) {
        enableFixedSize = enabled;
        updateSurfaceSize();
    }

    public void clearImage() {
        eglRenderer.clearImage();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        int width = frame.getRotatedWidth();
        int height = frame.getRotatedHeight();
        if (!firstFrameRendered) {
            firstFrameRendered = true;
            if (rendererEvents != null) {
                rendererEvents.onFirstFrameRendered();
            }
        }
        if (width != rotatedFrameWidth || height != rotatedFrameHeight || frame.getRotation() != frameRotation) {
            frameRotation = frame.getRotation();
            if (rendererEvents != null) {
                rendererEvents.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frameRotation);
            }
            post(() -> a(this, width, height));
        }
        eglRenderer.onFrame(frame);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float aspect = rotatedFrameWidth == 0 || rotatedFrameHeight == 0 ? 0f : rotatedFrameWidth / (float) rotatedFrameHeight;
        Point size = RendererCommon.getDisplaySize(scalingType, aspect, getDefaultSize(Integer.MAX_VALUE, widthSpec),
                getDefaultSize(Integer.MAX_VALUE, heightSpec));
        int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthSpec) : size.x;
        int height = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightSpec) : size.y;
        setMeasuredDimension(width, height);
    }

    private void updateSurfaceSize() {
        if (enableFixedSize && rotatedFrameWidth != 0 && rotatedFrameHeight != 0 && getWidth() != 0 && getHeight() != 0) {
            float layoutAspect = getWidth() / (float) getHeight();
            float frameAspect = rotatedFrameWidth / (float) rotatedFrameHeight;
            int drawnWidth = frameAspect > layoutAspect ? (int) (rotatedFrameHeight * layoutAspect) : rotatedFrameWidth;
            int drawnHeight = frameAspect > layoutAspect ? rotatedFrameHeight : (int) (rotatedFrameWidth / layoutAspect);
            getHolder().setFixedSize(Math.min(getWidth(), drawnWidth), Math.min(getHeight(), drawnHeight));
        } else {
            getHolder().setSizeFromLayout();
        }
    }

    private String getResourceName() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
