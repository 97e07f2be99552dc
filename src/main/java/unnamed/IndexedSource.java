/*
 * Read-only indexed access, giving a count and the item at a position.
 */
package unnamed;

public interface IndexedSource {
    int getCount();

    Object getItem(int index);
}
