/*
 * Named attribute entries kept in untyped Lists, with static helpers that find the first entry
 * with a given name, read its value as a Long, String or UUID with a fallback, or remove it. Each
 * helper scans the list in order and casts every element it visits to AttributeNameValue, so the
 * lists must hold only such entries. Equality uses the runtime class, the name and the value.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public abstract class AttributeNameValue {

    @NonNull
    public final String name;

    @Nullable
    public Object value;

    public AttributeNameValue(@NonNull String name, @Nullable Object value) {

        this.name = name;
        this.value = value;
    }

    @Nullable
    public static AttributeNameValue findByName(@NonNull String name, @NonNull List attributes) {

        // Scans linearly and returns the first entry whose name matches exactly. An empty list or
        // no match gives null, and a null element throws when its name is read.
        Iterator<?> iterator = attributes.iterator();

        AttributeNameValue ret;

        do {
            if (!iterator.hasNext()) {
                return null;
            }

            ret = (AttributeNameValue) iterator.next();
        } while (!name.equals(ret.name));

        return ret;
    }

    public static long getLong(long defValue, @NonNull String name, @NonNull List attributes) {

        AttributeNameValue ret = findByName(name, attributes);
        // Only a boxed Long counts, so a stored Integer 5 returns defValue, not 5.
        return ret != null && ret.value instanceof Long ? (Long) ret.value : defValue;
    }

    @Nullable
    public static String getString(@NonNull String name, @NonNull List attributes) {

        AttributeNameValue ret = findByName(name, attributes);
        return ret != null && ret.value instanceof String ? (String) ret.value : null;
    }


    /**
     * Accepts a stored UUID or a String parsed by UuidUtils.parse. Any other type gives null.
     */
    @Nullable
    public static UUID getUuid(@NonNull String name, @NonNull List attributes) {
        AttributeNameValue ret = findByName(name, attributes);
        if (ret != null && ret.value instanceof UUID) {
            return (UUID) ret.value;
        }

        if (ret != null) {
            Object value = ret.value;
            if (value instanceof String) {
                return org.evroren.evroren.util.UuidUtils.parse((String) value);
            }
        }
        return null;
    }

    @Nullable
    public static AttributeNameValue removeByName(@NonNull String name, @NonNull List attributes) {

        // Removes only the first matching entry by index and returns it; later duplicates stay in
        // the list.
        for (int i = 0; i < attributes.size(); i++) {

            AttributeNameValue ret = (AttributeNameValue) attributes.get(i);

            if (name.equals(ret.name)) {
                attributes.remove(i);
                return ret;
            }
        }

        return null;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Because getClass is compared, two different subclasses with the same name and value are
        // not equal. hashCode uses the same two fields, so equal entries hash alike.
        if (obj != null && this.getClass() == obj.getClass()) {
            AttributeNameValue other = (AttributeNameValue) obj;
            return Objects.equals(this.name, other.name) && Objects.equals(this.value, other.value);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }

    @Override
    @NonNull
    public final String toString() {
        return "AttributeNameValue[name='" + this.name + "', value=" + this.value + "]";
    }
}
