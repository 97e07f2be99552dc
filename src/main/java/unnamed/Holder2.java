package unnamed;

/**
 * A mutable box for one Repository. The value is null until assigned.
 */
public final class Holder2 {
    public Repository value;

    /** As a listener's target: the engine context that is told of errors, and whether a database snapshot failed. */
    public Object owner;
    public boolean failed;
}
