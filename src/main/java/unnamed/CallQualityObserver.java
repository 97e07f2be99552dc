package unnamed;

/**
 * Takes the rating that the user gives a call that has just ended.
 */
public interface CallQualityObserver {
}
