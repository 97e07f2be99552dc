/*
 * Presents the distinct elements of a Guava multiset as a read-only sequence. Iteration and size
 * read the multiset's element set at each call, so later changes to the multiset show through, and
 * isPartialView reports it as a view.
 */
package unnamed;

import com.google.common.collect.Multiset;

import java.util.Iterator;

/** The distinct elements of a multiset, read-only; an element is contained while its count is above 0. */
public final class ImmutableSetImpl extends ImmutableSeq {
    public final transient Multiset backing;

    public ImmutableSetImpl(Multiset backing) {
        this.backing = backing;
    }

    @Override
    public final ObjectIterator createIterator() {
        final Iterator elements = backing.elementSet().iterator();
        return new ObjectIterator() {
            @Override
            public boolean hasNext() {
                return elements.hasNext();
            }

            @Override
            public Object next() {
                return elements.next();
            }
        };
    }

    @Override
    public final Iterator iterator() {
        return createIterator();
    }

    @Override
    public final int size() {
        // Counts distinct elements only, so a multiset holding a, a and b gives 2.
        return backing.elementSet().size();
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }
}
