package unnamed;

/**
 * Joins a message prefix and a value.
 */
public final class Concat {

    private Concat() {
    }

    /**
     * "Invalid month: " and 13 give "Invalid month: 13".
     */
    public static String prefixed(Object value, String prefix) {
        return prefix + value;
    }
}
