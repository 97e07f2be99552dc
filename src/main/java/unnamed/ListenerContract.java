package unnamed;

/**
 * Marks a future of the code's own, built on AbstractFuture, whose result the other futures may read without waiting on it.
 */
public interface ListenerContract {
}
