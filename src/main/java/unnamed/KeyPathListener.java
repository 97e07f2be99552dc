package unnamed;

/**
 * An animation content that a key path can reach by its name.
 */
public interface KeyPathListener {

    String getName();
}
