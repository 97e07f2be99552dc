/*
 * Adds lazily cached gesture and tappable element insets on top of the wrapped platform
 * WindowInsets. Each getter converts the platform value through Insets2.fromPlatform on its first
 * call and stores the result for later calls. The constructor starts all three caches empty, and
 * nothing here clears them.
 */
package unnamed;

import android.view.WindowInsets;

public class GestureWindowInsets extends WindowInsetsImpl {

    public Insets2 systemGestureInsetsCache;
    public Insets2 mandatoryGestureInsetsCache;
    public Insets2 tappableElementInsetsCache;

    public GestureWindowInsets(RectProvider rectProvider, WindowInsets insets) {
        super(rectProvider, insets);
        systemGestureInsetsCache = null;
        mandatoryGestureInsetsCache = null;
        tappableElementInsetsCache = null;
    }

    @Override
    public Insets2 getMandatorySystemGestureInsets() {
        // A null cache means the value has not been read yet, so the platform is asked only while
        // the field is null.
        if (mandatoryGestureInsetsCache == null) {
            mandatoryGestureInsetsCache = Insets2.fromPlatform(platformInsets.getMandatorySystemGestureInsets());
        }
        return mandatoryGestureInsetsCache;
    }

    @Override
    public Insets2 getSystemGestureInsets() {
        if (systemGestureInsetsCache == null) {
            systemGestureInsetsCache = Insets2.fromPlatform(platformInsets.getSystemGestureInsets());
        }
        return systemGestureInsetsCache;
    }

    @Override
    public Insets2 getTappableElementInsets() {
        if (tappableElementInsetsCache == null) {
            tappableElementInsetsCache = Insets2.fromPlatform(platformInsets.getTappableElementInsets());
        }
        return tappableElementInsetsCache;
    }

    @Override
    public RectProvider inset(int left, int top, int right, int bottom) {
        // Insets the platform object and wraps the result, so the caller gets a new provider and
        // this one stays unchanged.
        return RectProvider.wrap(platformInsets.inset(left, top, right, bottom), null);
    }

    /**
     * Stable insets passed in are ignored.
     */
    @Override
    public void setStableInsets(Insets2 stableInsets) {

    }
}
