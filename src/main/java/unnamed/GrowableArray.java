package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Array whose storage is replaced by a larger copy when it grows. The field is volatile so readers
 * pick up the new storage.
 */
public final class GrowableArray {
    private volatile AtomicReferenceArray<Object> array;

    public GrowableArray(int initialSize) {
        this.array = new AtomicReferenceArray<>(initialSize);
    }

    public final int size() {
        return array.length();
    }

    /**
     * Gets the element at the given index, if it exists, otherwise returns null.
     */
    public final Object get(int index) {
        AtomicReferenceArray array = this.array;
        if (index < array.length()) {
            return array.get(index);
        } else {
            return null;
        }
    }

    /**
     * Sets the element at the given index. If the index is outside the current array, a new internal array is created.
     */
    public final void set(int index, ArrayEntry value) {
        AtomicReferenceArray<Object> array = this.array;
        int currentSize = array.length();

        if (index < currentSize) {
            array.set(index, value);
        } else {
            // Grows to double the size or to index + 1, whichever is larger. Size 4 with index 5
            // gives 8, with index 10 gives 11, and size 0 gives index + 1.
            int newSize = index + 1 < currentSize * 2 ? currentSize * 2 : index + 1;
            AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(newSize);

            for (int i = 0; i < currentSize; i++) {
                newArray.set(i, array.get(i));
            }

            newArray.set(index, value);
            // The new storage is published only after the copy and the new value are in place.
            this.array = newArray;
        }
    }
}
