/*
 * Value object wrapping one string. Equality and hash code follow the string, and toString prints
 * it inside StringHeaderFactory{value='...'}.
 */
package unnamed;

public final class StringHeaderFactory {

    public final String value;

    public StringHeaderFactory(String value) {
        this.value = value;
    }

    @Override
    public final boolean equals(final Object other) {
        if (other instanceof StringHeaderFactory) {
            StringHeaderFactory that = (StringHeaderFactory) other;
            // value is dereferenced, so a null value throws NullPointerException here and in
            // hashCode.
            return value.equals(that.value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return value.hashCode();
    }

    @Override
    public final String toString() {
        return DrawableUtils.appendToString(new StringBuilder("StringHeaderFactory{value='"), value, "'}");
    }
}
