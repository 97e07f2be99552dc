package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Turns system insets into root-view padding. With fullscreen the top and bottom padding is zero,
 * but the right inset always applies.
 */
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
        // Raw top and bottom insets are stored on the activity even when fullscreen.
        this.activity.statusBarHeight = statusBar;
        int bottom = systemInsets.bottom;
        this.activity.bottomInset = bottom;
        view.setBackgroundColor(this.backgroundColor);
        int top = this.fullscreen ? 0 : statusBar;
        int bottom2 = this.fullscreen ? 0 : bottom;
        int id = this.topViewId;
        // -1 means no top view. When an id is set, the root gets no top padding even if the view
        // is not found.
        if (id != -1) {
            View optionalView = this.activity.findViewById(id);
            if (optionalView != null) {
                ((ViewGroup.MarginLayoutParams) optionalView.getLayoutParams()).topMargin = statusBar;
            }
            top = 0;
        }
        int id2 = this.bottomViewId;
        // When a bottom view id is set, the bottom inset goes to that view and the root gets none.
        if (id2 != -1) {
            View optionalView2 = this.activity.findViewById(id2);
            if (optionalView2 != null) {
                optionalView2.setPadding(0, 0, right, bottom);
            }
            bottom2 = 0;
        }
        view.setPadding(0, top, right, bottom2);
        this.activity.onContentReady();
        return RectProvider.CONSUMED;
    }
}
