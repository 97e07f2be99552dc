// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix); nothing loadable on the JVM holds this name.
package j$.util.stream;

import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

/** A sink of doubles (the desugared name). */
public interface i5 extends DoubleConsumer, Consumer {
    /** Takes a boxed double. */
    void n(Double value);
}
