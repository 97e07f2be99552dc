/*
 * Holds six fixed integer arrays as public constants; the class is abstract and declares nothing
 * else. Values within each array are in ascending order, and some values appear in more than one
 * array.
 */
package unnamed;

public abstract class ResourceAttributes {

    public static final int[] ATTRS_A = {16843173, 16843551, 16844359, 2130968626, 2130969349};
    public static final int[] ATTRS_B = {2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219};
    public static final int[] ATTRS_C = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969210, 2130969220, 2130969221, 2130969222, 2130970136};
    public static final int[] ATTRS_D = {2130969218, 2130969219, 2130969221};
    public static final int[] ATTRS_E = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] ATTRS_F = {16843173, 16844052};
}
