/*
 * Holds a fixed array of twelve attribute resource ids, built once at class load.
 */
package unnamed;

public abstract class ThemeAttributes {
    public static final int[] attributes;

    static {
        attributes = new int[]{16842948, 16842987, 16842993, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969366, 2130969766, 2130969860, 2130969872};
    }
}
