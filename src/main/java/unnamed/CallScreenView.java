package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A tile of the call screen: one participant's video (or a shared player) that can be zoomed,
 * resized to its aspect ratio and moved from one layout to another.
 */
public class CallScreenView extends CallParticipantView {

    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;

    public int aspectWidth = 16;
    public int aspectHeight = 9;
    public boolean resizeEnabled = true;
    public boolean restorePending;
    public float savedX;
    public float savedY;
    public float savedWidth;
    public float savedHeight;
    private boolean started;
    private float videoZoom = MIN_ZOOM;

    public CallScreenView(@NonNull Context context) {
        super(context);
    }

    public CallScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean isStarted() {
        return started;
    }

    /**
     * Shows the tile and its content.
     */
    public void start() {
        started = true;
        setVisibility(View.VISIBLE);
        refreshView();
    }

    public final boolean isVisible() {
        return started && getVisibility() == View.VISIBLE && getParent() != null;
    }

    /**
     * Zooms the video inside the tile, from 1 (the whole picture) to 4.
     */
    public final void setVideoZoom(float zoom) {
        videoZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(videoZoom);
            child.setScaleY(videoZoom);
        }
    }

    public final float getVideoZoom() {
        return videoZoom;
    }

    /**
     * Redraws the tile from its participant: hidden once the participant has left.
     */
    public void refreshView() {
        if (participant != null && participant.ended) {
            setVisibility(View.GONE);
        }
        setVideoZoom(videoZoom);
        invalidate();
    }

    /**
     * Puts the tile into the given layout, taking it out of the one it was in.
     */
    public final void attachTo(@NonNull ViewGroup parent) {
        if (getParent() == parent) {
            return;
        }
        moveTo(parent);
    }

    /**
     * Moves the tile to the given layout, remembering where and how large it was so that it can be
     * put back.
     */
    public final void moveTo(@NonNull ViewGroup parent) {
        ViewGroup current = (ViewGroup) getParent();
        if (current != null) {
            if (!restorePending) {
                savedX = getX();
                savedY = getY();
                savedWidth = getWidth();
                savedHeight = getHeight();
            }
            current.removeView(this);
        }
        parent.addView(this);
    }
}
