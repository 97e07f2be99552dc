/*
 * Static helpers that keep inset listeners in view tags and route insets through them.
 * setWindowInsetsListener decides which listener the view actually installs,
 * dispatchApplyWindowInsets calls the one stored as the animation callback, and applyWindowInsets
 * folds system insets into a padding rectangle.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import mobi.skred.app.R;

public abstract class WindowInsetsHelper {

    public static void dispatchApplyWindowInsets(WindowInsets windowInsets, View v) {
        View.OnApplyWindowInsetsListener onApplyWindowInsetsListener = (View.OnApplyWindowInsetsListener) v.getTag(R.id.tag_window_insets_animation_callback);
        if (onApplyWindowInsetsListener != null) {
            onApplyWindowInsetsListener.onApplyWindowInsets(v, windowInsets);
        }
    }

    /**
     * A builder of window insets that starts empty.
     */
    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }

    public static RectProvider applyWindowInsets(View v, RectProvider rectProvider, Rect paddingRect) {
        WindowInsets windowInsets = rectProvider.getInsets();
        if (windowInsets != null) {
            // Fills paddingRect with the part the view takes as system insets and wraps the
            // remaining insets for this view.
            return RectProvider.create(v.computeSystemWindowInsets(windowInsets, paddingRect), v);
        }
        // With no insets the padding is cleared and the provider comes back unchanged.
        paddingRect.setEmpty();
        return rectProvider;
    }

    public static void setWindowInsetsListener(View v, WindowInsetsListener listener) {
        ListenerWrapper wrapper = (listener != null) ? new ListenerWrapper(v, listener) : null;

        // Below API level R the wrapper is also kept in a tag, which is set to null when the
        // listener is cleared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            v.setTag(R.id.tag_on_apply_window_listener, wrapper);
        }

        // When a compat dispatch tag is present, the view's installed listener is left as it is.
        if (v.getTag(R.id.tag_compat_insets_dispatch) != null) {
            return;
        }

        if (wrapper != null) {
            v.setOnApplyWindowInsetsListener(wrapper);
        } else {
            // Clearing falls back to the listener stored as the animation callback, which may
            // itself be null.
            v.setOnApplyWindowInsetsListener((View.OnApplyWindowInsetsListener) v.getTag(R.id.tag_window_insets_animation_callback));
        }
    }
}
