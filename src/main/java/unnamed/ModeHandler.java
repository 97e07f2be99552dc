package unnamed;

/**
 * Told when the target it decorates starts and when it finishes.
 */
public interface ModeHandler {
    void start(LifecycleTarget decoratedTarget);

    void finish(LifecycleTarget decoratedTarget);
}
