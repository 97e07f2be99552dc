// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix); nothing loadable on the JVM holds this name.
package j$.util.stream;

/** The default accepts of the sinks (the desugared name). */
public final class v3 {
    private v3() {
    }

    /** A boxed double goes to the sink's double accept. */
    public static void d(i5 sink, Double value) {
        sink.accept(value.doubleValue());
    }

    /** A value handed in as an object goes to the sink's boxed double accept. */
    public static void e(i5 sink, Object value) {
        sink.n((Double) value);
    }

    /** An int given to a sink that takes none. */
    public static void k() {
        throw new IllegalStateException("called wrong accept method");
    }

    /** A long given to a sink that takes none. */
    public static void l() {
        throw new IllegalStateException("called wrong accept method");
    }
}
