package unnamed;

/**
 * Marks a point in the code that no valid state reaches; getting there throws.
 */
public final class Unreachable {

    private Unreachable() {
    }

    public static void fail() {
        throw new IllegalStateException("Reached a code path that should be unreachable");
    }
}
