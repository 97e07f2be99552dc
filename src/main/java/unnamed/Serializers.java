package unnamed;

/**
 * The monitor that a store of services is held with while one is looked up or made, so that two
 * callers never make the same one twice.
 */
public final class Serializers {
    public final byte kind;

    public Serializers(byte kind) {
        this.kind = kind;
    }
}
