package unnamed;

/**
 * Told when the user picks another display mode.
 */
public interface SelectionListener {
    void onDisplayModeChanged(int mode);
}
