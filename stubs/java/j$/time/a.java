// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix); nothing loadable on the JVM holds this name.
package j$.time;

import java.util.Objects;
import java.util.function.DoubleConsumer;

/** Default methods of the functional interfaces (the desugared name). */
public final class a {
    private a() {
    }

    /** A double consumer that runs the first, then the second. */
    public static DoubleConsumer e(DoubleConsumer first, DoubleConsumer after) {
        Objects.requireNonNull(after);
        return value -> {
            first.accept(value);
            after.accept(value);
        };
    }
}
