/*
 * Margin layout parameters with an extra flags byte and a viewType int. The copy constructor for
 * this class copies viewType only; flags starts at zero in every constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A bare LayoutParams source has no viewType, so that constructor leaves it at 0.
 */
public final class ExtraMarginLayoutParams extends ViewGroup.MarginLayoutParams {

    public byte flags;
    public int viewType;

    public ExtraMarginLayoutParams(int width, int height) {
        super(width, height);
    }

    public ExtraMarginLayoutParams(ExtraMarginLayoutParams source) {
        super(source);

        viewType = 0;
        this.viewType = source.viewType;
    }

    public ExtraMarginLayoutParams(ViewGroup.LayoutParams source) {
        super(source);

        viewType = 0;
    }

    public ExtraMarginLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }
}
