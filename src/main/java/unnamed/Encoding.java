/*
 * Value object wrapping a non-null name; the constructor rejects null. Equality and hashing use
 * only the name, with the hash being the name's hash XORed with a fixed constant. toString renders
 * the object as Encoding{name="..."}.
 */
package unnamed;

public final class Encoding {

    public final String name;

    public Encoding(String name) {
        if (name == null) {
            MultiRoleHelper.throwNullPointer("name is null");
            throw null;
        }

        this.name = name;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Encoding)) {
            return false;
        }
        String value = ((Encoding) object).name;
        return this.name.equals(value);
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode() ^ 0xf4243;
    }

    @Override
    public final String toString() {
        return DrawableUtils.appendToString(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
