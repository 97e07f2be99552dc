package unnamed;

/**
 * Base of the string helper classes, which hold static methods only.
 */
public abstract class BaseUtils {
}
