// Stand-in for an internal class of the Play Billing library (com.android.billingclient:billing),
// under the obfuscated name that the project's merged billing code calls. The served billing 7.1.1
// and 8.x hold other classes under these names, so billing is left off the class path and this
// folder holds what the code calls.
package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;
import java.util.RandomAccess;

/** An immutable list. */
public final class zzca<E> extends AbstractList<E> implements RandomAccess {
    private static final zzca<Object> EMPTY = new zzca<>(new Object[0]);

    private final Object[] elements;

    private zzca(Object[] elements) {
        this.elements = elements;
    }

    /** A copy of the collection; null elements are refused. */
    public static <E> zzca<E> zzj(Collection<? extends E> collection) {
        Object[] copy = collection.toArray();
        for (int i = 0; i < copy.length; i++) {
            if (copy[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return new zzca<>(copy);
    }

    /** The empty list. */
    @SuppressWarnings("unchecked")
    public static <E> zzca<E> zzk() {
        return (zzca<E>) EMPTY;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int index) {
        return (E) elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
