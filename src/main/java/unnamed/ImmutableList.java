/*
 * Read-only, random-access list base. Static factories reject nulls and wrap element arrays into
 * RegularImmutableList instances, while the index-based add, addAll, remove and set all throw
 * UnsupportedOperationException. Search, equality, hashing, copying and iteration are built on
 * size and get, which subclasses provide. Empty results reuse the shared
 * RegularImmutableList.EMPTY, and the iterator, reverse and sublist views wrap this list instead
 * of copying it.
 */
package unnamed;

import j$.util.List$_CC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;
import java.util.function.UnaryOperator;

public abstract class ImmutableList extends ImmutableSeq implements List, RandomAccess {
	/**
	 * One iterator object serves every empty list; listIterator hands it out whenever the list is
	 * empty.
	 */
	public static final ImmutableListIterator EMPTY_ITERATOR = new ImmutableListIterator(0, RegularImmutableList.EMPTY);

	/**
	 * A size of 0 returns the shared EMPTY whatever the array holds.
	 */
	public static RegularImmutableList ofArray(int size, Object[] objectArray) {
		if (size == 0) {
			return RegularImmutableList.EMPTY;
		}

		return new RegularImmutableList(objectArray, size);
	}

	public static ImmutableListBuilder builder() {
		return new ImmutableListBuilder(4);
	}

	public static ImmutableListBuilder builderWithExpectedSize(int expectedSize) {
		ArgumentChecks.requireNonNegative(expectedSize, "expectedSize");

		return new ImmutableListBuilder(expectedSize);
	}

	/**
	 * Collections take the copyOfList path; other iterables are walked once, so an empty one
	 * yields EMPTY, a single element goes through of, which rejects null, and two or more go into
	 * a builder started at capacity 4.
	 */
	public static ImmutableList copyOf(Iterable elements) {

		// Forces a NullPointerException on a null argument before any work is done.
		elements.getClass();

		if (elements instanceof Collection) {
			return ImmutableList.copyOfList((Collection) elements);
		}

		Iterator iterator = elements.iterator();

		if (!iterator.hasNext()) {
			return RegularImmutableList.EMPTY;
		}

		Object first = iterator.next();

		if (!iterator.hasNext()) {
			return of(first);
		}

		ImmutableListBuilder builder = new ImmutableListBuilder(4);

		builder.add(first);

		while (iterator.hasNext()) {
			builder.add(iterator.next());
		}

		return builder.build();
	}

	/**
	 * Another immutable sequence is reused as it stands unless it is only a partial view, in which
	 * case its elements are copied out; plain collections are snapshotted with toArray and checked
	 * for nulls.
	 */
	public static ImmutableList copyOfList(Collection collection) {
		ImmutableList result;

		if (collection instanceof ImmutableSeq) {
			ImmutableSeq immutableSeq = (ImmutableSeq) collection;

			result = immutableSeq.asImmutableList();

			// A partial view is copied into an array of its own.
			if (result.isPartialView()) {
				Object[] array = result.toArray(ImmutableSeq.EMPTY_ARRAY);

				result = ImmutableList.ofArray(array.length, array);
			}
		} else {
			Object[] array = collection.toArray();

			ArrayChecks.checkElementsNotNull(array.length, array);

			result = ImmutableList.ofArray(array.length, array);
		}

		return result;
	}

	public static RegularImmutableList copyOfNoNulls(Object[] array) {
		if (array.length == 0) {
			return RegularImmutableList.EMPTY;
		}

		// Cloning first means later writes to the caller's array cannot reach the list, and the
		// null check runs on the copy that is kept.
		Object[] copyOfSelf = array.clone();

		ArrayChecks.checkElementsNotNull(copyOfSelf.length, copyOfSelf);

		return ImmutableList.ofArray(copyOfSelf.length, copyOfSelf);
	}

	public static RegularImmutableList of(Long element1, Long element2, Long element3, Long element4,
			Long element5) {
		Object[] array = {element1, element2, element3, element4, element5};

		ArrayChecks.checkElementsNotNull(5, array);

		return ImmutableList.ofArray(5, array);
	}

	public static RegularImmutableList of(Object element) {
		Object[] array = {element};

		ArrayChecks.checkElementsNotNull(1, array);

		return ImmutableList.ofArray(1, array);
	}

	public static RegularImmutableList of(Object element1, Object element2) {
		Object[] array = {element1, element2};

		ArrayChecks.checkElementsNotNull(2, array);

		return ImmutableList.ofArray(2, array);
	}

	public static RegularImmutableList manyEntries(Object element1, Object element2, Object element3, Object element4,
			Object element5, Object element6, Object element7, Object element8, Object element9, Object element10,
			Object element11, Object element12, Object... elements13AndBeyond) {

		// 2147483635 is Integer.MAX_VALUE minus 12, the largest extra count for which 12 + length
		// still fits in an int; with 3 extra elements the array holds 15.
		ArgumentChecks.checkArgument(
				elements13AndBeyond.length <= 2147483635,
				"the total number of elements must fit in an int");

		final Object[] specialArray = new Object[12 + elements13AndBeyond.length];

		specialArray[0] = element1;
		specialArray[1] = element2;
		specialArray[2] = element3;
		specialArray[3] = element4;
		specialArray[4] = element5;
		specialArray[5] = element6;
		specialArray[6] = element7;
		specialArray[7] = element8;
		specialArray[8] = element9;
		specialArray[9] = element10;
		specialArray[10] = element11;
		specialArray[11] = element12;

		int index = 0;
		int indexInOtherArray = 12;
		int length = elements13AndBeyond.length;

		System.arraycopy(elements13AndBeyond, index, specialArray, indexInOtherArray, length);

		ArrayChecks.checkElementsNotNull(specialArray.length, specialArray);

		int length1 = specialArray.length;

		return ImmutableList.ofArray(length1, specialArray);
	}

	public static RegularImmutableList sortedCopyOf(Comparator comparator, Iterable elements) {
		comparator.getClass();

		Collection collection;

		if (elements instanceof Collection) {
			collection = (Collection) elements;
		} else {
			Iterator iterator = elements.iterator();
			ArrayList list = new ArrayList();

			iterator.getClass();

			while (iterator.hasNext()) {
				list.add(iterator.next());
			}

			collection = list;
		}

		// Nulls are rejected before sorting so the comparator never sees one; Arrays.sort on
		// objects is stable, so equal elements keep their input order.
		Object[] array = collection.toArray();

		ArrayChecks.checkElementsNotNull(array.length, array);

		Arrays.sort(array, comparator);

		return ImmutableList.ofArray(array.length, array);
	}

	@Override
	public final ImmutableList asImmutableList() {
		return this;
	}

	@Override
	public final void add(int index, Object element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean addAll(int index, Collection collection) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes the elements into objectArray starting at offset size and returns the next free
	 * offset; with 2 elements and size 3, slots 3 and 4 are filled and 5 is returned.
	 */
	@Override
	public int copyInto(int size, Object[] objectArray) {
		int toReturn = size();

		int index = 0;

		while (index < toReturn) {
			Object element = get(index);

			objectArray[size + index] = element;

			++index;
		}

		return (size + toReturn);
	}

	@Override
	public boolean contains(Object object) {
		boolean castBoolean;

		int index = indexOf(object);

		if (index >= 0) {
			castBoolean = true;
		} else {
			castBoolean = false;
		}

		return castBoolean;
	}

	@Override
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}

		// Equal to any List with the same elements in the same order; random-access lists are
		// compared by index, others by walking both iterators, with a final check that the other
		// iterator is used up.
		if (object instanceof List) {
			List castListAgain = (List) object;
			int toReturn = size();

			if (toReturn == castListAgain.size()) {
				if (castListAgain instanceof RandomAccess) {
					int index = 0;

					while (index < toReturn) {
						if (!CommonUtils2.objectsEqual(get(index), castListAgain.get(index))) {
							return false;
						}
						++index;
					}

					return true;
				}

				Iterator iterator = iterator();
				Iterator iterator2 = castListAgain.iterator();

				while (iterator.hasNext()) {
					if (!iterator2.hasNext()
						|| !CommonUtils2.objectsEqual(iterator.next(), iterator2.next())) {

						return false;
					}
				}

				return !iterator2.hasNext();
			}
		}

		return false;
	}

	@Override
	public final ObjectIterator createIterator() {
		return listIterator(0);
	}

	@Override
	public final int hashCode() {
		int index = 0;

		int result = 1;

		int b = 31;

		int size = size();

		while (index < size) {
			// The double complement leaves the value unchanged, so this is the usual List hash:
			// for elements a and b the result is 31 * (31 + a.hashCode()) + b.hashCode(), wrapping
			// on overflow.
			result = ~~(get(index).hashCode() + result * b);
			++index;
		}

		return result;
	}

	@Override
	public int indexOf(Object object) {
		// A null argument gives -1 without scanning; otherwise the first index whose element
		// equals it is returned.
		boolean NotNull = object != null;

		if (!NotNull)
			return -1;

		int bound = size();

		for (int i = 0; i < bound; i++)
			if (object.equals(get(i))) {
				return i;
			}

		return -1;
	}

	@Override
	public Iterator iterator() {
		return listIterator(0);
	}

	@Override
	public int lastIndexOf(Object object) {
		if (object == null) {
			return -1;
		}
		int index = size() - 1;
		for (; index >= 0; index--) {
			if (object.equals(get(index))) {
				return index;
			}
		}

		return -1;
	}

	@Override
	public ListIterator listIterator() {
		return listIterator(0);
	}

	@Override
	public final ImmutableListIterator listIterator(int index) {
		// The index may range from 0 to size inclusive; an empty list then gets the shared
		// EMPTY_ITERATOR instead of a new one.
		ArgumentChecks.checkPositionIndex(index, size());
		if (this.isEmpty()) {
			return EMPTY_ITERATOR;
		}
		return new ImmutableListIterator(index, this);
	}

	@Override
	public final Object remove(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void replaceAll(UnaryOperator operator) {
		List$_CC.$default$replaceAll(this, operator);
	}

	public ImmutableList reversed() {
		ImmutableList resultToReturn = this;

		// Lists of zero or one element read the same both ways, so they are returned as they are
		// instead of being wrapped.
		if (size() > 1) {
			resultToReturn = new ReversedList(this);
		}

		return resultToReturn;
	}

	@Override
	public final Object set(int index, Object element) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void sort(Comparator comparator) {
		List$_CC.$default$sort(this, comparator);
	}

	@Override
	public ImmutableList subList(int fromIndex, int toIndex) {
		// Full-range and empty requests return this list and EMPTY; anything else becomes a view
		// over this list starting at fromIndex.
		ArgumentChecks.checkPositionIndexes(fromIndex, toIndex, size());
		int length = toIndex - fromIndex;

		ImmutableList result;

		if (length == size()) {
			result = this;
		} else if (length == 0) {
			result = RegularImmutableList.EMPTY;
		} else {
			result = (new ImmutableSubList(this, fromIndex, length));
		}
		return result;
	}
}
