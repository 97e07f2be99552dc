package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/** The platform's Unsafe, for the atomic fields that the dispatchers and resumers update in place. */
public final class UnsafeAccess {

    public static final Unsafe UNSAFE = load();
    public static final Unsafe unsafe = UNSAFE;

    private static Unsafe load() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
