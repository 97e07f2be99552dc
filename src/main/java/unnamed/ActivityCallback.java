package unnamed;

/** ActivityCallback. */
public class ActivityCallback {
}
