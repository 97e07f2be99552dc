/*
 * Lets callers iterate over the wrapped ArrayList directly, using the list's own iterator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class ArrayListIterable implements Iterable {
	public final ArrayList items;

	public ArrayListIterable(ArrayList arrayList) {
		this.items = arrayList;
	}

	@Override
	public final Iterator iterator()
	{
		return items.iterator();
	}
}
