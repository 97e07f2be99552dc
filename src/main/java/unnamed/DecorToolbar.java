package unnamed;

/**
 * Marks a wrapper that decorates a Toolbar for an action bar; its callers use the wrapper's own members.
 */
public interface DecorToolbar {
}
