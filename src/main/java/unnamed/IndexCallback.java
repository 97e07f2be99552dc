package unnamed;

/**
 * Told which space of a list was selected, by its index.
 */
public interface IndexCallback {
    void onSpaceSelected(int index);
}
