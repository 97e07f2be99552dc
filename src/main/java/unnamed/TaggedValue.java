package unnamed;

public final class TaggedValue {

    public final ValueKey key;
    public final String name;

    public TaggedValue(ProtocolHelper value) {
        // Both casts throw ClassCastException if the source holds other types.
        this.key = (ValueKey) value.key;
        this.name = (String) value.name;
    }

}
