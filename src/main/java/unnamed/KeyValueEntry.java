/*
 * A map-style entry whose key and value are final fields set at construction; it passes 0 to the
 * parent, and the getters return the fields as given.
 */
package unnamed;

public final class KeyValueEntry extends AbstractEntry
{
    public final Object key;
    public final Object value;
    
    public KeyValueEntry(final Object key, final Object value) {
        super(0);
        this.key = key;
        this.value = value;
    }
    
    @Override
    public final Object getKey() {
        return this.key;
    }
    
    @Override
    public final Object getValue() {
        return this.value;
    }
}
