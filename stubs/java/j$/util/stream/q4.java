// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix); nothing loadable on the JVM holds this name.
package j$.util.stream;

import java.util.function.Consumer;
import java.util.function.Supplier;

/** A sink that folds the values of a stream into one result (the desugared name). */
public interface q4 extends Consumer, Supplier {
    /** Whether the sink wants no more values. */
    boolean e();

    /** Starts a run of values; size is the count when it is known. */
    void c(long size);

    void end();

    void accept(int value);

    void accept(long value);

    void accept(double value);

    /** Folds the result of another sink of the same kind into this one. */
    void i(q4 other);
}
