package unnamed;

/**
 * A callback of a bottom sheet's helper; kind tells which of the owner's steps it stands for.
 */
public final class BehaviorCallback {

    public final Object owner;
    public final byte kind;

    public BehaviorCallback(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
