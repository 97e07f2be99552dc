/*
 * Applies system window insets to an activity's layout and records them on the activity. It stores
 * the status bar and bottom insets, paints the view's background, and pads the view by the insets
 * unless fullscreen is set. A given top view takes the status bar as its top margin instead, and a
 * given bottom view takes the right and bottom insets as padding, which zeroes the root's matching
 * padding. Every pass ends by calling onContentReady and returning the consumed insets.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class InsetsPaddingListener implements WindowInsetsListener {
    public final BaseCallActivity activity;
    public final int backgroundColor;
    public final boolean fullscreen;
    public final int topViewId;
    public final int bottomViewId;

    public InsetsPaddingListener(BaseCallActivity activity, int backgroundColor, boolean fullscreen, int topViewId, int bottomViewId) {
        this.activity = activity;
        this.backgroundColor = backgroundColor;
        this.fullscreen = fullscreen;
        this.topViewId = topViewId;
        this.bottomViewId = bottomViewId;
    }

    @Override
    public final RectProvider onApplyInsets(View view, RectProvider windowInsets) {
        Insets2 systemInsets = windowInsets.getInsets(655);
        int statusBar = systemInsets.top;
        int right = systemInsets.right;
        this.activity.statusBarHeight = statusBar;
        int bottom = systemInsets.bottom;
        this.activity.bottomInset = bottom;
        view.setBackgroundColor(this.backgroundColor);
        int top = this.fullscreen ? 0 : statusBar;
        int bottomPadding = this.fullscreen ? 0 : bottom;
        int topId = this.topViewId;
        // -1 means there is no top view; with an id, the root's top padding becomes zero even when
        // the view is not found.
        if (topId != -1) {
            View topView = this.activity.findViewById(topId);
            if (topView != null) {
                ((ViewGroup.MarginLayoutParams) topView.getLayoutParams()).topMargin = statusBar;
            }
            top = 0;
        }
        int bottomId = this.bottomViewId;
        if (bottomId != -1) {
            View bottomView = this.activity.findViewById(bottomId);
            if (bottomView != null) {
                bottomView.setPadding(0, 0, right, bottom);
            }
            bottomPadding = 0;
        }
        // The right inset is applied as right padding whether or not fullscreen is set, and the
        // left padding is always zero.
        view.setPadding(0, top, right, bottomPadding);
        this.activity.onContentReady();
        return RectProvider.CONSUMED;
    }
}
