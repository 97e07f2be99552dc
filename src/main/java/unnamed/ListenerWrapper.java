package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Platform insets listener that hands the insets of a view to a WindowInsetsListener as a
 * RectProvider.
 */
public final class ListenerWrapper implements View.OnApplyWindowInsetsListener {

    public final View view;
    public final WindowInsetsListener listener;
    // The insets last seen below API 30, where the same insets can be dispatched again.
    public RectProvider lastInsets;

    public ListenerWrapper(View view, WindowInsetsListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        RectProvider rectProvider = RectProvider.create(insets, v);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Also lets the animation callback see the insets, as the platform does from API 30.
            WindowInsetsHelper.dispatchApplyWindowInsets(insets, this.view);
            if (rectProvider.equals(this.lastInsets)) {
                return this.listener.onApplyInsets(v, rectProvider).getInsets();
            }
        }
        this.lastInsets = rectProvider;
        RectProvider result = this.listener.onApplyInsets(v, rectProvider);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            v.requestApplyInsets();
        }
        return result.getInsets();
    }
}
