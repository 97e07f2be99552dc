package unnamed;

/**
 * Enum constants held as ints: 0 stands for null and each constant is its ordinal plus one.
 */
public final class IntEnums {

    private IntEnums() {
    }

    /**
     * The ordinal of the constant; like ordinal() on a null enum, 0 throws.
     */
    public static int ordinal(int value) {
        if (value == 0) {
            throw new NullPointerException();
        }
        return value - 1;
    }

    /**
     * The count constants in order: 1, 2, ... count.
     */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
