// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one does the work
// of the java.* default method or type it stands for.
package j$.util;

/** Makes spliterators over collections. */
public final class Spliterators {
    private Spliterators() {
    }

    public static Spliterator spliterator(java.util.Collection<?> collection, int characteristics) {
        return new Spliterator(java.util.Spliterators.spliterator(collection, characteristics));
    }
}
