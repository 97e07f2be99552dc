/*
 * Callbacks taking a LifecycleEvent, one at start and one at end.
 */
package unnamed;

public interface LifecycleListener {

    void onStart(LifecycleEvent event);

    void onEnd(LifecycleEvent event);
}
