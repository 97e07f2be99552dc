package unnamed;

/**
 * Only adds the constant VALUE, fixed at 0, for subclasses.
 */
public abstract class BaseConstants extends AbstractDispatcher2 {
    public static final int VALUE = 0;
}
