package unnamed;

public final class TaggedValue {

    public final ValueKey key;
    public final String name;

    public TaggedValue(ProtocolHelper value) {
        // Both casts throw ClassCastException if the source holds other types. The builder keeps
        // the product in target and the offer's token in extra.
        this.key = (ValueKey) value.target;
        this.name = (String) value.extra;
    }

}
