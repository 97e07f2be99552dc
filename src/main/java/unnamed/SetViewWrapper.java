/*
 * Read-only collection of all values in a multimap, backed by the multimap itself. Membership,
 * size and iteration go straight to the underlying map.
 */
package unnamed;

import java.util.Iterator;

public final class SetViewWrapper extends ImmutableSeq {
    public final transient ImmutableMultimapView delegate;

    public SetViewWrapper(ImmutableMultimapView contentByConversationId) {
        this.delegate = contentByConversationId;
    }

    /**
     * Each value collection writes its elements starting at the running index and returns the next
     * free index. For example, collections of 2 and 3 starting at 0 fill slots 0 to 4 and return
     * 5.
     */
    @Override
    public final int copyInto(int i, Object[] objArr) {
        Iterator it = this.delegate.map.cachedValues().createIterator();
        while (it.hasNext()) {
            i = ((ImmutableSeq) it.next()).copyInto(i, objArr);
        }
        return i;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.delegate.containsValue(obj);
    }

    @Override
    public final ObjectIterator createIterator() {
        return new MultimapValueIterator(this.delegate);
    }

    @Override
    public final Iterator iterator() {
        return createIterator();
    }

    /**
     * Uses the multimap's stored entry count instead of summing each collection.
     */
    @Override
    public final int size() {
        return this.delegate.entryCount;
    }

    /** The values are a view of the multimap, not a collection of their own. */
    @Override
    public final boolean isPartialView() {
        return true;
    }
}
