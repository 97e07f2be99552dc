/*
 * Holds one name and value of a stored event's metadata: two entries are equal when their names
 * match and their values match, with two nulls counting as a match, and equal entries hash alike.
 */
package unnamed;

/** One metadata row of a stored event: its name and value. */
public final class MetadataEntry {
    public final String name;
    public final String value;

    public MetadataEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetadataEntry)) {
            return false;
        }
        MetadataEntry other = (MetadataEntry) o;
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, value);
    }
}
