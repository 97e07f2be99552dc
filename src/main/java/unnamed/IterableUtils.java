package unnamed;

import java.util.Collection;

/**
 * Small helpers for iterables.
 */
public final class IterableUtils {

    private IterableUtils() {
    }

    /**
     * True when the iterable can tell its size without being walked: any Collection.
     */
    public static boolean hasKnownSize(Iterable iterable) {
        return iterable instanceof Collection;
    }
}
