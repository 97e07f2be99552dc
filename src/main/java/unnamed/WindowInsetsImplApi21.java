/*
 * Wraps a platform WindowInsets for API 21, adding stable insets and consume operations on top of
 * the parent's insets field. Consume calls return new wrappers around the consumed platform
 * insets, and stable insets are read once and cached until setStableInsets replaces them.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsImplApi21 extends WindowInsetsImplApi20 {

    public Insets2 stableInsets = null;

    public WindowInsetsImplApi21(RectProvider other, WindowInsets packet) {
        super(other, packet);
    }

    @Override
    public RectProvider consumeStableInsets() {
        return RectProvider.wrap(this.insets.consumeStableInsets(), null);
    }

    @Override
    public RectProvider consumeSystemWindowInsets() {
        return RectProvider.wrap(this.insets.consumeSystemWindowInsets(), null);
    }

    @Override
    public final Insets2 getStableInsets() {
        // The four stable sides are read from the platform only on the first call, or after the
        // cache was set to null.
        if (this.stableInsets == null) {
            this.stableInsets =
                    Insets2.of(
                            this.insets.getStableInsetLeft(), this.insets.getStableInsetTop(), this.insets.getStableInsetRight(), this.insets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return this.insets.isConsumed();
    }

    @Override
    public void setStableInsets(Insets2 insets) {
        this.stableInsets = insets;
    }
}
