/*
 * Returns an iterator in one of two ways, chosen by kind.
 */
package unnamed;

import java.util.Iterator;

public final class MultiIterable implements ItemSequence {

    public final byte kind;

    public final Object source;

    public MultiIterable(Object source, byte kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        // Kind 0 builds a fresh MultiIterableIterator on each call; any other kind returns source
        // itself, so every call shares one iterator.
        switch (kind) {
            case 0: {
                return new MultiIterableIterator(this);
            }
            default: return (Iterator) source;
        }
    }

}
