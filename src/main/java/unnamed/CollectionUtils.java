/*
 * Collection helpers that return the smallest fitting result. toList and toSet return shared empty
 * instances for zero elements and one-element wrappers for one element, and copy in all other
 * cases. appendElements writes a prefix, then the elements with separators between them, then a
 * suffix into a StringBuilder, and rethrows any failure unwrapped.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public abstract class CollectionUtils extends CollectionUtilsBase {
    /**
     * Throws NoSuchElementException on an empty list instead of letting get(-1) fail.
     */
    public static Object last(List list) {
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.get(list.size() - 1);
    }

    public static final void addAllTo(Iterable iterable, AbstractCollection abstractCollection) {
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            abstractCollection.add(it.next());
        }
    }

    /**
     * For a Collection, the size decides the result: 0 gives the shared empty list, 1 gives a
     * singleton of the first element (read by get(0) for a List, by the iterator otherwise), and
     * more gives a new ArrayList copy. Other iterables are first drained into an ArrayList and
     * then sized the same way.
     */
    public static List toList(Iterable iterable) {
        // getClass() throws NullPointerException for a null iterable.
        iterable.getClass();
        ArrayList arrayList;
        boolean z = iterable instanceof Collection;
        EmptyListSingleton emptyList = EmptyListSingleton.INSTANCE;
        if (z) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size == 0) {
                return emptyList;
            }
            if (size != 1) {
                return new ArrayList(collection);
            }
            return ShortcutUtils.singletonList(iterable instanceof List ? ((List) iterable).get(0) : collection.iterator().next());
        }
        if (z) {
            arrayList = new ArrayList((Collection) iterable);
        } else {
            arrayList = new ArrayList();
            addAllTo(iterable, arrayList);
        }
        int size2 = arrayList.size();
        if (size2 == 0) {
            return emptyList;
        }
        if (size2 != 1) {
            return arrayList;
        }
        return ShortcutUtils.singletonList(arrayList.get(0));
    }

    public static Set toSet(ArrayList arrayList) {
        int size = arrayList.size();
        if (size != 0) {
            if (size != 1) {
                // The LinkedHashSet is pre-sized from the list size and keeps first-seen order
                // while dropping duplicates, so [a, b, a] gives {a, b}.
                LinkedHashSet linkedHashSet = new LinkedHashSet(CollectionCapacity.capacity(arrayList.size()));
                addAllTo(arrayList, linkedHashSet);
                return linkedHashSet;
            }
            Set singleton = Collections.singleton(arrayList.get(0));
            singleton.getClass();
            return singleton;
        }
        return EmptySetSingleton.INSTANCE;
    }

    public static final void appendElements(Collection collection, StringBuilder sb, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, CharSequence charSequence4, ElementFormatter elementFormatter) {
        try {
            ((Appendable) sb).append(charSequence2);
            int i = 0;
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                i++;
                // With prefix "[", separator ", " and suffix "]", the elements 1, 2, 3 give "[1,
                // 2, 3]".
                if (i > 1) {
                    ((Appendable) sb).append(charSequence);
                }
                ArgumentChecks.appendElement(sb, next, elementFormatter);
            }
            ((Appendable) sb).append(charSequence3);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Casting to the type parameter lets checked exceptions escape with no throws clause or
     * wrapper; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
