/*
 * A map entry view that returns the wrapped entry's key unchanged. getValue computes a fresh value
 * on each call by passing the key and the original value to the converter's d method.
 */
package unnamed;

import java.util.Map;

public final class TransformedEntry extends k2 {
    public final Map.Entry entry;
    public final yr1 converter;

    public TransformedEntry(Map.Entry entry, yr1 converter) {
        super(0);
        this.entry = entry;
        this.converter = converter;
    }

    @Override
    public final Object getKey() {
        return this.entry.getKey();
    }

    @Override
    public final Object getValue() {
        Map.Entry entry = this.entry;
        Object key = entry.getKey();
        Object value = entry.getValue();
        return this.converter.d(key, value);
    }
}
