package unnamed;

/**
 * Type of a kred transaction, stored in its type column by its place in this list. A receive and
 * the second half of a split bring kreds in; a send and a plan subscription take them out.
 */
public enum SubscriptionType {
    SPLIT_A,
    RECEIVE,
    SEND,
    SPLIT_B,
    SUBSCRIBE_PLAN;

    private static final SubscriptionType[] VALUES = values();

    public int toInt() {
        return ordinal();
    }

    public int getValue() {
        return ordinal();
    }

    /**
     * The type read from its code; null for a code that this version doesn't know.
     */
    public static SubscriptionType fromInt(int code) {
        return code >= 0 && code < VALUES.length ? VALUES[code] : null;
    }
}
