/*
 * Static array helpers: collect the non-null elements of an array into a new list, take the sole
 * element of a char array, and copy a half-open index range between int, byte or object arrays
 * with System.arraycopy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public abstract class ArrayUtils extends ShortcutUtils {
    /**
     * Keeps non-null items in their original order. An empty array, or one holding only nulls,
     * gives an empty list, and a null array throws NullPointerException.
     */
    public static final ArrayList filterNonNull(Object[] array) {
        ArrayList destination = new ArrayList();
        for (Object item : array) {
            if (item != null) {
                destination.add(item);
            }
        }
        return destination;
    }

    public static final char single(char[] array) {
        // One element returns it and zero elements throw NoSuchElementException. Two or more pass
        // a message to MultiModeAdapter.throwMessage, and 0 is returned only if that call returns.
        switch (array.length) {
            case 0:
                throw new NoSuchElementException("Array is empty.");
            case 1:
                return array[0];
            default:
                MultiModeAdapter.throwMessage("Array has more than one element.");
                return 0;
        }
    }

    public static final void copyInts(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        // Copies the half-open range [startIndex, endIndex), so startIndex 2 and endIndex 5 copy 3
        // ints to destinationOffset. An end below the start gives a negative length, which
        // System.arraycopy rejects.
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    /**
     * Same half-open range copy as copyInts, with the arguments in a different order.
     */
    public static final void copyBytes(byte[] source, int destinationOffset, int startIndex, byte[] destination, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static final void copyObjects(Object[] source, int destinationOffset, Object[] destination, int startIndex, int endIndex) {
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    // Copies to offset 0; bit 4 of the mask makes the start index default to 0.
    public static void copyObjectsOptionalStart(Object[] source, int startIndex, Object[] destination, int endIndex, int defaultsMask) {
        copyObjects(source, 0, destination, (defaultsMask & 4) != 0 ? 0 : startIndex, endIndex);
    }
}
