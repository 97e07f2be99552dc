// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one delegates to
// the JVM's own java.* class.
package j$.time;

/** An amount of time: java.time.Duration under the desugared name. */
public final class Duration {
    final java.time.Duration value;

    Duration(java.time.Duration value) {
        this.value = value;
    }

    public static Duration ofMillis(long millis) {
        return new Duration(java.time.Duration.ofMillis(millis));
    }

    public long toMillis() {
        return value.toMillis();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Duration && value.equals(((Duration) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
