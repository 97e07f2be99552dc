/*
 * Multimap view over delegate whose values pass through transformer on every read. Keys, size and
 * emptiness come straight from the delegate. put is refused, clear acts on the delegate, and
 * remove goes through the transformed list for the key.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TransformedMultimap extends MultimapBase implements MultimapInterface {
    public final MultimapInterface delegate;
    public final DelegateAdapter transformer;

    public TransformedMultimap(MultimapInterface delegate, DelegateAdapter tranformer) {
        super(0);
        // A null delegate throws NullPointerException here; the transformer is not checked.
        delegate.getClass();
        this.delegate = delegate;
        this.transformer = tranformer;
    }

     @Override
     public final void clear() {
        this.delegate.clear();
    }

    @Override
    public final Map createAsMap() {
        Map map = this.delegate.asMap();
        CallbackDispatcher2 function = new CallbackDispatcher2(this, (byte) 5);
        return new TransformedMap(map, function);
    }

    @Override
    public final Collection createEntries() {
        return new EntryCollection(this, (byte) 0);
    }

     @Override
     public final Set createKeySet() {
        return this.delegate.keySet();
    }

    @Override
    public final List get(Object key) {
        // The function for this key's list is built from both the transformer and the key.
        MemberFilter function = new MemberFilter(this.transformer, key);
        return ArgumentChecks.transform((List) this.delegate.get(key), function);
    }

     @Override
     public final Collection createValues() {
        Collection collection = this.delegate.entries();
        TransformFunction function = new TransformFunction(this.transformer, (byte) 0);
        return new MappedCollection(collection, function);
    }

     @Override
     public final Iterator entryIterator() {
        Iterator iterator = this.delegate.entries().iterator();
        TransformFunction function = new TransformFunction(this.transformer, (byte) 1);
        return new MappedIterator(iterator, function);
    }

    @Override
    public final boolean isEmpty() {
        return this.delegate.isEmpty();
    }

     @Override
     public final boolean put(Object key, Object value) {
        // Always throws, so values cannot be added through this view.
        throw new UnsupportedOperationException();
    }

     @Override
     public final boolean remove(Object key, Object value) {
        // Removal goes through the list returned by get, so whether it reaches the delegate
        // depends on that list.
        return this.get(key).remove(value);
    }

     @Override
     public final int size() {
        return this.delegate.size();
    }
}
