package unnamed;

/**
 * A search screen's part that holds the screen (an AdapterHolder) for its search menu.
 */
public final class HolderWrapper {
    public Object holder;
}
