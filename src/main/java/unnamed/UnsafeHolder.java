package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * Holds the Unsafe instance that the lock-free queue uses for its volatile reads and CAS.
 */
public final class UnsafeHolder {
    public static final Unsafe UNSAFE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * The same instance, under the name LockFreeNode uses.
     */
    public static final Unsafe unsafe = UNSAFE;

    private UnsafeHolder() {
    }
}
