/*
 * Margin layout params with two extra boolean flags, expanded and selected, both false at first.
 */
package unnamed;

import android.view.ViewGroup;

public final class FlaggedLayoutParams extends ViewGroup.MarginLayoutParams {
    public boolean expanded;
    public boolean selected;

    public FlaggedLayoutParams(int width, int height) {
        super(width, height);
    }
}
