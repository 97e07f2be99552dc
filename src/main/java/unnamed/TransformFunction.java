package unnamed;

import java.util.AbstractMap;
import java.util.Map;

/** Applies an entry transformer to an entry: kind 0 gives the new value, any other kind the entry with it. */
public final class TransformFunction {
    public final DelegateAdapter transformer;
    public final byte kind;

    public TransformFunction(DelegateAdapter transformer, byte kind) {
        this.transformer = transformer;
        this.kind = kind;
    }

    public Object apply(Object input) {
        Map.Entry entry = (Map.Entry) input;
        Object value = this.transformer.apply(entry.getKey(), entry.getValue());
        if (this.kind == 0) {
            return value;
        }
        return new AbstractMap.SimpleImmutableEntry(entry.getKey(), value);
    }
}
