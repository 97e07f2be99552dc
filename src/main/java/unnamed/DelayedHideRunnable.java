package unnamed;

/** DelayedHideRunnable. */
public class DelayedHideRunnable {
}
