/*
 * GridLayoutManager built from a span count, whose e() override returns false.
 */
package unnamed;

import androidx.recyclerview.widget.GridLayoutManager;

public final class NonScrollingGridLayoutManager extends GridLayoutManager {
    @Override
    public final boolean e() {
        return false;
    }

    public NonScrollingGridLayoutManager(int spanCount) {
        super(spanCount);
    }
}
