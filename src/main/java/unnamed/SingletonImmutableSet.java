/*
 * Immutable set of exactly one element. The constructor rejects null, so the element's own methods
 * can be called without checks. hashCode equals the element's hash, as the java.util.Set contract
 * needs for a one-element set.
 */
package unnamed;

import java.util.Iterator;

public final class SingletonImmutableSet extends ImmutableSet {

	public final transient Object element;

	@Override
	public final ImmutableList asList() {

		return ImmutableList.of1(element);
	}

	@Override
	public final int copyIntoArray(int offset, Object[] dst) {

		// Writes at the given offset and returns the next free index: offset 4 fills dst[4] and
		// returns 5.
		dst[offset] = element;

		return offset + 1;
	}

	@Override
	public final boolean contains(Object obj) {

		return element.equals(obj);
	}

	@Override
	public final boolean isPartialView() {

		return false;
	}

	@Override
	public final ObjectIterator singletonIterator() {

		return new SingletonIterator(element);
	}

	@Override
	public final int hashCode() {

		return element.hashCode();
	}

	@Override
	public final Iterator iterator() {

		return singletonIterator();
	}

	@Override
	public final int size() {

		return 1;
	}

	@Override
	public final String toString() {

		return "[" + element.toString() + "]";
	}

	public SingletonImmutableSet(Object obj) {

		// Throws NullPointerException for a null element.
		obj.getClass();
		element = obj;
	}
}
