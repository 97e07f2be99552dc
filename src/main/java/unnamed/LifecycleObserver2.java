package unnamed;

/**
 * Marks an observer of a lifecycle owner.
 */
public interface LifecycleObserver2 {
}
