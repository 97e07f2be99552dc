/*
 * Implements LifecycleCallbacks with empty start, stop and destroy methods.
 */
package unnamed;

/**
 * Lifecycle callbacks that do nothing.
 */
public final class NoOpLifecycleObserver implements LifecycleCallbacks {
    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
    }
}
