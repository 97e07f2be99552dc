package unnamed;

import android.view.View;

/**
 * A view whose layout is waited for once, its listener then unregistering itself.
 */
public final class LayoutContainer {
    public final View containerView;

    public LayoutContainer(View containerView) {
        this.containerView = containerView;
    }
}
