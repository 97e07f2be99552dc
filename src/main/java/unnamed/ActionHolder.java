package unnamed;

/**
 * A row of a list whose click runs an action; a row without an action ignores the click.
 */
public class ActionHolder {
    public Runnable callback;
}
