package unnamed;

/**
 * Hears that a touch on a zoomable image ended.
 */
public interface ZoomableImageObserver {

    void onTouchEnded();
}
