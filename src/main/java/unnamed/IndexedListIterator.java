/*
 * Read-only ListIterator over the indices 0 to size - 1. Subclasses supply each element through
 * elementAt, and position is the cursor between elements.
 */
package unnamed;

import java.util.ListIterator;

public abstract class IndexedListIterator extends ObjectIterator implements ListIterator {

	public final int size;

	public int position;

	@Override
	public final void add(Object obj) {

		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean hasNext() {

		return position < size;
	}

	@Override
	public final boolean hasPrevious() {

		return position > 0;
	}

	public abstract Object elementAt(int i);

	@Override
	public final Object next() {

		if (hasNext()) {

			// Post-increment: with size 3 and position 0, next returns elementAt(0) and leaves
			// position at 1.
			int i = position;
			position = i + 1;

			return elementAt(i);
		} else {

			ExtractorFactoryAdapter.throwNoSuchElement();

			return null;
		}
	}

	@Override
	public final int nextIndex() {

		return position;
	}

	@Override
	public final Object previous() {

		if (hasPrevious()) {

			// Pre-decrement: from position 2, previous returns elementAt(1) and leaves position at
			// 1, so next would return that element again.
			int i = position - 1;
			position = i;


			return elementAt(i);
		} else {

			ExtractorFactoryAdapter.throwNoSuchElement();

			return null;
		}
	}

	@Override
	public final int previousIndex() {

		// This is -1 at the start of the list.
		return position - 1;
	}

	@Override
	public final void set(Object obj) {

		throw new UnsupportedOperationException();
	}

	public IndexedListIterator(int i, int j) {

		// The start position j is checked against size i before either field is set.
		MiscUtils.checkPositionIndex(j, i);

		size = i;
		position = j;
	}
}
