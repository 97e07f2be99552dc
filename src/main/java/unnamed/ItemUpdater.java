package unnamed;

/**
 * A row of a list that hands its click to the part of the screen that owns it.
 */
public class ItemUpdater {
    public final Object owner;

    public ItemUpdater(Object owner) {
        this.owner = owner;
    }
}
