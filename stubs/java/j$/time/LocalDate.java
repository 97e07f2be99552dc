// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one delegates to
// the JVM's own java.* class.
package j$.time;

/** A date: java.time.LocalDate under the desugared name. */
public final class LocalDate {
    final java.time.LocalDate value;

    LocalDate(java.time.LocalDate value) {
        this.value = value;
    }

    public static LocalDate ofEpochDay(long epochDay) {
        return new LocalDate(java.time.LocalDate.ofEpochDay(epochDay));
    }

    public long toEpochDay() {
        return value.toEpochDay();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocalDate && value.equals(((LocalDate) other).value);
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
