/*
 * Holds the duration scale listener for its owner; stopListening unregisters it from
 * ValueAnimator, clears the field and returns whether the platform reported a removal.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class DurationScaleObserver {
    public final ScaleOwner owner;
    public DurationScaleListener listener;

    public DurationScaleObserver(ScaleOwner owner) {
        this.owner = owner;
    }

    public final boolean stopListening() {
        boolean result = ValueAnimator.unregisterDurationScaleChangeListener(this.listener);
        this.listener = null;
        return result;
    }

}
