package unnamed;

/**
 * Hears that the user removed the item at an index of a list.
 */
public interface ItemActionListener {

    void onItemRemoved(int index);
}
