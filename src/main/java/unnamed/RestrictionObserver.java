package unnamed;

/**
 * Observer of a RestrictionView, the banner that tells of a limited service; the screen that shows the banner is told of taps on it.
 */
public interface RestrictionObserver {
}
