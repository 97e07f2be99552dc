package unnamed;

/**
 * Holds three values for its users; kind tells what they are (19: a content Uri, its clip
 * description and a link Uri, the content info of API levels before 25).
 */
public final class ObjectHolder {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte kind;
    public final byte flags;

    public ObjectHolder(Object first, Object second, Object third, byte kind, byte flags) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
        this.flags = flags;
    }
}
