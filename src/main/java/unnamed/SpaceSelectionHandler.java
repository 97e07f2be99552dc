package unnamed;

/**
 * What a help text's links act on: the screen that shows it.
 */
public final class SpaceSelectionHandler {
    public final Object owner;

    public SpaceSelectionHandler(Object owner) {
        this.owner = owner;
    }
}
