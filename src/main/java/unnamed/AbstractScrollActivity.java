package unnamed;

import android.view.ViewGroup;

/**
 * Base of the edit screens whose preview image shrinks as the content scrolls up and grows back
 * as it scrolls down (see ScrollSyncListener).
 */
public abstract class AbstractScrollActivity extends KeyboardAwareActivity {

    public static float initialScrollPosition = 0;

    // Scroll offset seen on the last event, -1 before the first one.
    public float scrollPosition = -1;
    // Size last given to the preview, -1 before the first event.
    public float previewSize = -1;

    /**
     * Resizes the preview by the distance scrolled since the last event, between
     * UiDimensions.minAvatarSize and the screen width.
     */
    public void applyScrollDelta(float delta) {
        if (previewView == null) {
            return;
        }
        float maxSize = Theme.displayWidth;
        if (previewSize == -1) {
            previewSize = maxSize - initialScrollPosition;
        }
        float size = Math.max(UiDimensions.minAvatarSize, Math.min(maxSize, previewSize + delta));
        if (size != previewSize) {
            ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
            layoutParams.height = layoutParams.width = (int) size;
            previewView.requestLayout();
            previewSize = size;
        }
    }
}
