// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one delegates to
// the JVM's own java.* class.
package j$.util.function;

import java.util.function.Consumer;

/** The default method of Consumer under the desugared name. */
public final class Consumer$_CC {
    private Consumer$_CC() {
    }

    /** A consumer that runs the first, then the second. */
    public static <T> Consumer<T> $default$andThen(Consumer<T> first, Consumer<? super T> after) {
        java.util.Objects.requireNonNull(after);
        return value -> {
            first.accept(value);
            after.accept(value);
        };
    }
}
