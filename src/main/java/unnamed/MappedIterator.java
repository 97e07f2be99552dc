package unnamed;

import java.util.Iterator;

/** An iterator that gives each element of another one through a function; removal goes through. */
public final class MappedIterator implements Iterator {
    public final Iterator source;
    public final TransformFunction function;

    public MappedIterator(Iterator source, TransformFunction function) {
        this.source = source;
        this.function = function;
    }

    @Override
    public boolean hasNext() {
        return this.source.hasNext();
    }

    @Override
    public Object next() {
        return this.function.apply(this.source.next());
    }

    @Override
    public void remove() {
        this.source.remove();
    }
}
