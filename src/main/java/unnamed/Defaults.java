/*
 * Holds the constant TYPE_NONE, which the static initializer sets to 0.
 */
package unnamed;

import java.util.HashMap;

public abstract class Defaults {

    public static final int TYPE_NONE;

    static {
        TYPE_NONE = 0;
        new HashMap<>();
        Object[] values = new Object[Integer.bitCount(8) != 1 ? Integer.highestOneBit(7) << 1 : 8];
    }

}
