/*
 * Presents one value collection of a MapOwner's key-to-collection map as a live Collection, and
 * keeps the owner's map entry and running totalSize in step with every change. Wrappers can nest:
 * a child holds its parent, and map bookkeeping always climbs to the root, whose key and delegate
 * are what the map stores. Most operations call refreshDelegate first. It re-syncs the root with
 * the map and makes each child check that its parent's delegate is still the one it was built on.
 * The map entry is added when the collection goes from empty to non-empty and is removed when it
 * becomes empty.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public abstract class CollectionWrapper extends AbstractCollection {

    public final CollectionWrapper parent;
    public final MapOwner owner;
    /**
     * The parent's delegate as captured at construction, or null for a root; refreshDelegate
     * compares against it to detect that the parent switched collections.
     */
    public final Collection originalDelegate;
    public final Object key;
    /**
     * Not final because a root replaces it with the map's current collection while it is empty.
     */
    public Collection delegate;

    public CollectionWrapper(final MapOwner owner, final Object key, final Collection delegate, final CollectionWrapper parent)
    {
        super();
        this.owner= owner;
        this.key= key;
        this.delegate= delegate;
        this.parent= parent;
        this.originalDelegate= parent == null?null: parent.delegate;
    }

    /**
     * Only the root writes to the map, so calling this on a child stores the root's key and
     * delegate.
     */
    public final void putIntoMap() {
        final CollectionWrapper parent= this.parent;
        if (parent != null) {
            parent.putIntoMap();
        } else {
            this.owner.map.put(this.key, this.delegate);
        }

    }

    @Override
    public final boolean add(final Object input) {
        this.refreshDelegate();
        // Read after the refresh and before the add, so the map entry is created only on the
        // empty-to-non-empty transition.
        final boolean empty= this.delegate.isEmpty();
        final boolean added= this.delegate.add(input);
        if (added) {
            ++this.owner.totalSize;
            if (empty) {
                this.putIntoMap();
            }
        }

        return added;
    }

    @Override
    public final boolean addAll(final Collection containedCollection) {
        if (containedCollection.isEmpty()) {
            return false;
        } else {
            final int oldSize= this.size();
            final boolean changed= this.delegate.addAll(containedCollection);
            if (changed) {
                final int newSize= this.delegate.size();
                // Counts the actual growth, e.g. 2 elements before and 5 after adds 3, since the
                // delegate may accept fewer elements than were offered.
                this.owner.totalSize += newSize - oldSize;
                if (oldSize == 0) {
                    this.putIntoMap();
                }
            }

            return changed;
        }
    }

    public final void refreshDelegate() {
        final CollectionWrapper parent= this.parent;
        if (parent != null) {
            parent.refreshDelegate();
            if (this.parent.delegate != this.originalDelegate) {
                throw new ConcurrentModificationException();
            }
        } else if (this.delegate.isEmpty()) {
            final Collection newDelegate= (Collection)this.owner.map.get(this.key);
            if (newDelegate != null) {
                this.delegate= newDelegate;
            }
        }
    }

    /**
     * A child defers to its root, so only the root's emptiness decides whether the key is dropped
     * from the owner's map.
     */
    public final void removeIfEmpty() {
        final CollectionWrapper parent= this.parent;
        if (parent != null) {
            parent.removeIfEmpty();
        } else if (this.delegate.isEmpty()) {
            this.owner.map.remove(this.key);
        }

    }


    @Override
    public final void clear() {
        final int oldSize= this.size();
        if (oldSize != 0) {
            this.delegate.clear();
            // Subtracts the size read before clearing, because the delegate reports 0 afterwards.
            this.owner.totalSize -= oldSize;
            this.removeIfEmpty();
        }
    }

    @Override
    public final boolean contains(final Object obj) {
        this.refreshDelegate();
        return this.delegate.contains(obj);
    }

    @Override
    public final boolean containsAll(final Collection collection) {
        this.refreshDelegate();
        return this.delegate.containsAll(collection);
    }

    @Override
    public final boolean equals(final Object object) {
        if (object == this) {
            return true;
        } else {
            this.refreshDelegate();
            return this.delegate.equals(object);
        }
    }

    @Override
    public final int hashCode() {
        this.refreshDelegate();
        return this.delegate.hashCode();
    }

    @Override
    public final Iterator iterator() {
        this.refreshDelegate();
        return new CollectionIterator(this);
    }

    @Override
    public final boolean remove(final Object object) {
        this.refreshDelegate();
        final boolean changed= this.delegate.remove(object);
        if (changed) {
            --this.owner.totalSize;
            this.removeIfEmpty();
        }

        return changed;
    }

    @Override
    public boolean removeAll(final Collection containedCollection) {
        if (containedCollection.isEmpty()) {
            return false;
        } else {
            final int oldSize= this.size();
            final boolean changed= this.delegate.removeAll(containedCollection);
            if (changed) {
                final int newSize= this.delegate.size();
                this.owner.totalSize += newSize - oldSize;
                this.removeIfEmpty();
            }

            return changed;
        }
    }

    @Override
    public final boolean retainAll(final Collection containedCollection) {
        // Throws NullPointerException for a null argument before the delegate or totalSize is
        // touched.
        containedCollection.getClass();
        final int oldSize= this.size();
        final boolean changed= this.delegate.retainAll(containedCollection);
        if (changed) {
            final int newSize= this.delegate.size();
            this.owner.totalSize += newSize - oldSize;
            this.removeIfEmpty();
        }

        return changed;
    }

    @Override
    public final int size() {
        this.refreshDelegate();
        return this.delegate.size();
    }

    @Override
    public final String toString() {
        this.refreshDelegate();
        return this.delegate.toString();
    }
}
