package unnamed;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class ScrollEnabledLayoutManager extends LinearLayoutManager {

    /**
     * Defaults to false, so e() reports false until this is set.
     */
    public boolean scrollEnabled;

    //
    // Override LinearLayoutManager methods
    //

    public ScrollEnabledLayoutManager(int orientation) {

        super(orientation);
    }

    @Override
    public boolean e() {

        // This is true only when scrolling is enabled and the superclass agrees.
        return scrollEnabled && super.e();
    }
}
