package unnamed;

/**
 * Adds nothing to AbstractHolder; it only gives holders a shared abstract type.
 */
public abstract class BaseViewHolder extends AbstractHolder {
}
