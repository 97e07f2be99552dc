package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The details of the call selected in a call list: whether it was a video call, and the parts to
 * draw again (flags) with those still waiting (pendingFlags).
 */
public class CallDetailView extends FrameLayout {
    public boolean video;
    public int flags;
    public int pendingFlags;

    public CallDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws again the parts that flags asks for; they are no longer waiting. */
    public void update() {
        pendingFlags &= ~flags;
        flags = 0;
        requestLayout();
        invalidate();
    }
}
