package unnamed;

import android.view.ViewTreeObserver;

/**
 * Waits for a call tile put back in its place to be laid out at its restored size, then ends the
 * restore. Returns true, so drawing goes ahead.
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final CallScreenView view;
    public final int width;
    public final int height;

    public PreDrawListener(CallScreenView view, int width, int height) {
        this.view = view;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean onPreDraw() {
        if (view.getWidth() == width && view.getHeight() == height) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            view.restorePending = false;
        }
        return true;
    }
}
