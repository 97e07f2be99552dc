/*
 * Hands out an array's elements one per next call, from first to last; index counts those already
 * handed out and is the position of the next one.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterates over the elements of an array, in order; removes none. */
public final class ArrayElementIterator implements Iterator, ValueCollection {
    public final Object[] array;
    public int index;

    public ArrayElementIterator(Object[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public Object next() {
        // Past the end, next throws with the index reached as the message.
        if (this.index >= this.array.length) {
            throw new NoSuchElementException(Integer.toString(this.index));
        }
        return this.array[this.index++];
    }
}
