package unnamed;

/**
 * Base of the callbacks that a presenter reports to on the screen's side; each sub-interface adds its own events.
 */
public interface ActivityCallback {
}
