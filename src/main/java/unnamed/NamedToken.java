package unnamed;

/**
 * A unique marker value known by its name, compared by identity (an empty slot, a removed task,
 * a closed channel).
 */
public final class NamedToken {

    public final String name;
    public final byte kind;

    public NamedToken(String name, byte kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "<" + this.name + ">";
    }
}
