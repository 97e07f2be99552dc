// Stand-in for a class of the Java library desugaring runtime (desugar_jdk_libs, which Android's
// build packs into apps under the j$ prefix). The served jar holds java.* sources that only the
// Android build rewrites, so nothing loadable on the JVM holds these names; this one delegates to
// the JVM's own java.* class.
package j$.time;

import j$.time.temporal.ChronoUnit;

/** A time of day: java.time.LocalTime under the desugared name. */
public final class LocalTime {
    final java.time.LocalTime value;

    LocalTime(java.time.LocalTime value) {
        this.value = value;
    }

    public static LocalTime ofSecondOfDay(long secondOfDay) {
        return new LocalTime(java.time.LocalTime.ofSecondOfDay(secondOfDay));
    }

    public LocalTime truncatedTo(ChronoUnit unit) {
        return new LocalTime(value.truncatedTo(java.time.temporal.ChronoUnit.valueOf(unit.name())));
    }

    public int toSecondOfDay() {
        return value.toSecondOfDay();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocalTime && value.equals(((LocalTime) other).value);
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
