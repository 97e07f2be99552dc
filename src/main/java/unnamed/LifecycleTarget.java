package unnamed;

/**
 * A target that a lifecycle decorator starts.
 */
public interface LifecycleTarget {
    void onStart();
}
