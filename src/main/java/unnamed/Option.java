/*
 * Named option with a default value and a validator. The non-empty key alone decides equality and
 * hashing, so two options with the same key but different defaults are equal.
 */
package unnamed;

import android.text.TextUtils;

public final class Option {

    /**
     * Shared validator that create gives to every option it builds.
     */
    public static final MultiServiceHandler DEFAULT = new MultiServiceHandler((byte) 24);

    public static Option create(Object defaultValue, String key) {
        return new Option(key, defaultValue, DEFAULT);
    }

    public final String key;

    public final Object value;

    public final DigestUpdater validator;

    public volatile byte[] keyBytes;


    public Option(String key, Object defaultValue, DigestUpdater validator) {
        // A null or empty key aborts construction; if throwMessage returns normally, throw null
        // raises a NullPointerException.
        if (TextUtils.isEmpty(key)) {
            MultiModeAdapter.throwMessage("Must not be null or empty");
            throw null;
        }
        this.key = key;
        this.value = defaultValue;
        this.validator = validator;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Option) {
            Option other = (Option) o;
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }

    @Override
    public final String toString() {
        return DrawableUtils.appendToString(new StringBuilder("Option{key='"), key, "'}");
    }
}
