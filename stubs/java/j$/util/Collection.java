// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one does the work
// of the java.* default method or type it stands for.
package j$.util;

/** Marks a collection as one of the desugared collection type. */
public interface Collection {

    j$.util.stream.Stream parallelStream_2();

    Spliterator spliterator_2();

    j$.util.stream.Stream stream_2();
}
