package unnamed;

/**
 * A value in a singly linked list; the head of a list carries no value.
 */
public final class LinkedValue {
    public final byte kind;
    public final boolean flag;
    public Object value;
    public Object next;

    public LinkedValue(byte kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
