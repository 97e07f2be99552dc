package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

import com.google.common.base.Preconditions;

/** A list that returns elements from a contained list in the opposite order. */
public final class ReversedList extends ic1 {

  public final transient ic1 original;

  public ReversedList(ic1 original) {
    this.original = original;
  }

  @Override
  public boolean contains(Object o) {
    return original.contains(o);

  }

  @Override
  public boolean f()
  {
    return original.f();
  }

  @Override
  public Object get(int index) {
    // The index is checked against size() before mapping. With size 5, index 0 reads original
    // index 4.
    Preconditions.checkElementIndex(index, size());
    return original.get(size() - 1 - index);

  }

  @Override
  public ic1 s() {
    return original;
  }

  @Override
  public int indexOf(Object o) {
    // The last match in the original is the first match in reverse order. A -1 result stays -1.
    int index = original.lastIndexOf(o);
    return (index >= 0) ? (size() - 1 - index) : -1;
  }

  @Override
  public Iterator iterator()
  {
    return listIterator(0);
  }

  @Override
  public int lastIndexOf(Object o) {
    int index = original.indexOf(o);
    return (index >= 0) ? (size() - 1 - index) : -1;
  }

  @Override
  public ListIterator listIterator()
  {
    return listIterator(0);
  }

  @Override
  public int size()
  {
    return original.size();
  }

  @Override
  public ic1 subList(int fromIndex, int toIndex) {
    Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
    // The reversed range [from, to) is the original range [size - to, size - from), reversed again
    // by s(). With size 5 and range 1..3, this is original 2..4.
    return original.subList(size() - toIndex, size() - fromIndex).s();
  }

}
