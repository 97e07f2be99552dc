/*
 * A single fixed version. Ordering, equality and hashing use only the numeric code, and the text
 * form is a constant.
 */
package unnamed;

/**
 * Represents a version.
 */
public final class Version implements Comparable {

    /**
     * The current version.
     */
    public static final Version CURRENT = new Version();

    /**
     * Every instance gets the same code, so all Version objects compare equal.
     */
    public final int code;

    public Version() { this.code = 0x2020a; }

    @Override
    public int compareTo(Object o) {
        Version other = (Version) o;
        // A non-Version argument fails the cast with ClassCastException.
        return code - other.code;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Version)) {
            return false;
        }
        Version other = (Version) o;
        return code == other.code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        // Returns the same text regardless of code.
        return "2.2.10";
    }
}
