package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class ScrollEnabledLayoutManager extends LinearLayoutManager {

    /**
     * Defaults to false, so the list does not scroll until this is set.
     */
    public boolean scrollEnabled;

    //
    // Override LinearLayoutManager methods
    //

    public ScrollEnabledLayoutManager(int orientation) {

        super(null, orientation, false);
    }

    @Override
    public boolean canScrollVertically() {

        // This is true only when scrolling is enabled and the superclass agrees.
        return scrollEnabled && super.canScrollVertically();
    }
}
