package unnamed;

/**
 * The context a value is resolved in: the entry whose key names the value wanted.
 */
public final class ValueContext {
    public final ImmutableEntry entry;

    public ValueContext(ImmutableEntry entry) {
        this.entry = entry;
    }
}
