package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

/**
 * Ties a menu provider to a lifecycle: the observer that adds and removes the provider as the
 * lifecycle moves.
 */
public final class LifecycleBinding {
    public final Lifecycle lifecycle;
    public LifecycleEventObserver observer;

    public LifecycleBinding(Lifecycle lifecycle, LifecycleEventObserver observer) {
        this.lifecycle = lifecycle;
        this.observer = observer;
        lifecycle.addObserver(observer);
    }
}
