package unnamed;

/**
 * Builds the attributes of a report about an invocation that a relation can't handle.
 */
public final class ct1 {

    /** The attributes start with the relation, which may be null. */
    public static ValueEncoder2 d(Object relation) {
        ValueEncoder2 values = new ValueEncoder2((byte) 1);
        values.items.add(relation);
        return values;
    }

    /** The ordinal of a kind whose values count from 1: kind 1 gives 0. */
    public static int F(int kind) {
        return kind - 1;
    }
}
