package unnamed;

/**
 * Told when an alert panel is dismissed, or when its view goes and the screen closes with it.
 */
public interface AlertObserver {
    void dismiss();

    void removeViewAndFinish();
}
