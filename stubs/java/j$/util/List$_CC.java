// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one does the work
// of the java.* default method or type it stands for.
package j$.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.ListIterator;
import java.util.function.UnaryOperator;

/** The default methods of List. */
public final class List$_CC {
    private List$_CC() {
    }

    /** Replaces each element by the operator's result, through the list iterator. */
    public static void $default$replaceAll(java.util.List list, UnaryOperator operator) {
        java.util.Objects.requireNonNull(operator);
        ListIterator each = list.listIterator();
        while (each.hasNext()) {
            each.set(operator.apply(each.next()));
        }
    }

    /** Sorts a copy and writes it back through the list iterator. */
    public static void $default$sort(java.util.List list, Comparator comparator) {
        Object[] elements = list.toArray();
        Arrays.sort(elements, comparator);
        ListIterator each = list.listIterator();
        for (Object element : elements) {
            each.next();
            each.set(element);
        }
    }
}
