// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one does the work
// of the java.* default method or type it stands for.
package j$.util;

import java.util.Comparator;
import java.util.function.ToIntFunction;

/** The static methods of Comparator. */
public final class Comparator$_CC {
    private Comparator$_CC() {
    }

    public static <T> Comparator<T> comparingInt(ToIntFunction<? super T> keyExtractor) {
        return Comparator.comparingInt(keyExtractor);
    }
}
