// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one delegates to
// the JVM's own java.* class.
package j$.time;

/** Converts between the desugared time types and the platform's java.time ones. */
public final class TimeConversions {
    private TimeConversions() {
    }

    public static java.time.Duration convert(Duration duration) {
        return duration == null ? null : duration.value;
    }

    public static Duration convert(java.time.Duration duration) {
        return duration == null ? null : new Duration(duration);
    }

    public static java.time.Instant convert(Instant instant) {
        return instant == null ? null : instant.value;
    }

    public static Instant convert(java.time.Instant instant) {
        return instant == null ? null : new Instant(instant);
    }
}
