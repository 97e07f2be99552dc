package unnamed;

/** A read-only list iterator over an ImmutableList, from a given position. */
public final class ImmutableListIterator extends IndexedListIterator {

    public final ImmutableList list;

    public ImmutableListIterator(int position, ImmutableList list) {
        super(list.size(), position);
        this.list = list;
    }

    @Override
    public Object elementAt(int i) {
        return list.get(i);
    }
}
