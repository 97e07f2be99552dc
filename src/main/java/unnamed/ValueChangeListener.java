package unnamed;

/**
 * Hears when the user starts and stops dragging a slider.
 */
public interface ValueChangeListener {

    void onStartTouch();

    void onStopTouch();
}
