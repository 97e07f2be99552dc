// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one does the work
// of the java.* default method or type it stands for.
package j$.util;

/** Converts a desugared spliterator to the platform type. */
public final class Spliterator$Wrapper {
    private Spliterator$Wrapper() {
    }

    public static java.util.Spliterator convert(Spliterator spliterator) {
        return spliterator == null ? null : spliterator.spliterator;
    }
}
