// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one does the work
// of the java.* default method or type it stands for.
package j$.lang;

import java.util.function.Consumer;

/** The default method forEach of Iterable. */
public final class Iterable$_CC {
    private Iterable$_CC() {
    }

    public static void $default$forEach(Iterable iterable, Consumer action) {
        java.util.Objects.requireNonNull(action);
        for (Object each : iterable) {
            action.accept(each);
        }
    }
}
