package unnamed;

/**
 * Told of the gestures made on a call screen tile: taps and flings.
 */
public interface CallScreenController {

    void handleSingleTap();

    void handleDoubleTap();

    void handleFlingUp();

    void handleFlingDown();
}
