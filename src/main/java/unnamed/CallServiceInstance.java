package unnamed;

/**
 * The screen that observes the call service and shows the call in progress.
 */
public interface CallServiceInstance {
}
