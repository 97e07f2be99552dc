package unnamed;

/**
 * A panel that opens and closes on a tap and hears the state its sheet settles in.
 */
public interface ToggleHandler {

    void toggle();

    void onStateChanged(int state);
}
