/*
 * Builds three float animations (left, center, right) from a TrimPathModel, adds each to the given
 * AnimationLayer and subscribes this group to their updates. Every PathProvider added through
 * addListener then gets notifyListeners forwarded to it, in the order it was added. onItemsChanged
 * ignores both lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ListenerGroup implements RenderContent, PathProvider {

    public final ArrayList listeners = new ArrayList<>();
    public final int mode;
    public final boolean enabled;
    public final FloatAnimation leftSource;
    public final FloatAnimation centerSource;
    public final FloatAnimation rightSource;

    @Override
    public final void onItemsChanged(List before, List after) {
    }

    public ListenerGroup(AnimationLayer builder, TrimPathModel model) {
        enabled = model.enabled;
        mode = model.mode;
        leftSource = model.left.createAnimation();
        centerSource = model.center.createAnimation();
        rightSource = model.right.createAnimation();
        builder.addAnimation(leftSource);
        builder.addAnimation(centerSource);
        builder.addAnimation(rightSource);
        // Subscribing this group to all three sources lets a change in any one of them reach the
        // group.
        leftSource.addUpdateListener(this);
        centerSource.addUpdateListener(this);
        rightSource.addUpdateListener(this);
    }

    public final void addListener(PathProvider listener) {
        listeners.add(listener);
    }

    @Override
    public final void notifyListeners() {
        // The size is read again on each pass, so a listener added while notifying is still
        // reached in the same loop.
        for (int i = 0; i < listeners.size(); i++) {
            ((PathProvider) listeners.get(i)).notifyListeners();
        }
    }
}
