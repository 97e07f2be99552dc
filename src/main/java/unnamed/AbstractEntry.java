package unnamed;

import java.util.Map;
import java.util.Objects;

/**
 * The base of the map entries: equal to any entry with an equal key and value, as Map.Entry says;
 * the value can't be set unless a subclass allows it.
 */
public abstract class AbstractEntry implements Map.Entry {
    /** Selects the variant of the subclass; 0 for a plain entry. */
    public final int kind;

    public AbstractEntry(int kind) {
        this.kind = kind;
    }

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) object;
        return Objects.equals(getKey(), entry.getKey()) && Objects.equals(getValue(), entry.getValue());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }

    @Override
    public String toString() {
        return getKey() + "=" + getValue();
    }
}
