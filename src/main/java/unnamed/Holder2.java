package unnamed;

/**
 * A mutable box for one Repository. The value is null until assigned.
 */
public final class Holder2 {
    public Repository value;
}
