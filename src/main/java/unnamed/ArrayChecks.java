package unnamed;

/** Checks of the elements of arrays. */
public final class ArrayChecks {

    private ArrayChecks() {
    }

    /** Throws when one of the first length elements is null; gives the array back. */
    public static Object[] checkElementsNotNull(int length, Object[] array) {
        for (int i = 0; i < length; i++) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }
        return array;
    }
}
