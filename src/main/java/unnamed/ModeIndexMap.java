/*
 * Holds a static int table sized by the length of Enums.ordinals(3), with only slot 0 set to 1.
 */
package unnamed;

public abstract class ModeIndexMap {
    public static final int[] indexMap;

    static {
        int[] map = new int[Enums.ordinals(3).length];
        try {
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        indexMap = map;
    }
}
