/*
 * Abstract CoroutineDispatcher subclass that adds only a zero constant.
 */
package unnamed;

public abstract class BaseConstants extends CoroutineDispatcher {
    public static final int VALUE = 0;
}
