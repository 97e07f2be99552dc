/*
 * Exposes a fixed array's elements by index to IndexedListIterator, which receives the array
 * length as its size. The array is stored, not copied.
 */
package unnamed;

public final class ImmutableArrayList extends IndexedListIterator {

  public final Object[] elements;

  public ImmutableArrayList(Object[] elements) {
    super(elements.length, 0);
    this.elements = elements;
  }

  @Override
  public final Object elementAt(int index) {
    return elements[index];
  }

  public static final ImmutableArrayList EMPTY = new ImmutableArrayList(new Object[0]);
}
