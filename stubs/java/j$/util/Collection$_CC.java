// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one does the work
// of the java.* default method or type it stands for.
package j$.util;

import java.util.Iterator;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

import j$.util.stream.Stream;

/** The default methods of Collection. */
public final class Collection$_CC {
    private Collection$_CC() {
    }

    /** Removes each element that the filter accepts, through the iterator. */
    public static boolean $default$removeIf(java.util.Collection<?> collection, Predicate filter) {
        java.util.Objects.requireNonNull(filter);
        boolean removed = false;
        Iterator<?> each = collection.iterator();
        while (each.hasNext()) {
            if (filter.test(each.next())) {
                each.remove();
                removed = true;
            }
        }
        return removed;
    }

    public static Stream $default$stream(java.util.Collection<?> collection) {
        return new Stream(StreamSupport.stream(collection.spliterator(), false));
    }

    public static Stream $default$parallelStream(java.util.Collection<?> collection) {
        return new Stream(StreamSupport.stream(collection.spliterator(), true));
    }

    /** The elements in a new array made by the generator. */
    public static Object[] $default$toArray(java.util.Collection<?> collection, IntFunction generator) {
        return collection.toArray((Object[]) generator.apply(0));
    }
}
