/*
 * Yields every value of a multimap by walking its value sequences in turn, then each sequence's
 * elements.
 */
package unnamed;

public final class MultimapValueIterator extends ObjectIterator {
    public final ObjectIterator outer;
    public ObjectIterator current;

    public MultimapValueIterator(ImmutableMultimapView multimap) {
        super();

        this.outer = multimap.map.cachedValues().createIterator();
        // Starting empty makes the first next move onto the first sequence.
        this.current = ImmutableArrayList.EMPTY;
    }

    @Override
    public final boolean hasNext() {
        return this.current.hasNext() || this.outer.hasNext();
    }

    @Override
    public final Object next() {
        // The iterator moves to the next sequence only once the current one is used up.
        if (!this.current.hasNext()) {
            this.current = ((ImmutableSeq) this.outer.next()).createIterator();
        }

        return this.current.next();
    }
}
