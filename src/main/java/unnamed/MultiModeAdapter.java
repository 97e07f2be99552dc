package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.List;

/**
 * Loaders that answer one model together, tried in registry order (mode 2), and the helpers that
 * raise the exceptions the codecs, pools and builders report their faults with.
 */
public final class MultiModeAdapter {

    public final List loaders;
    public final ObjectPool pool;
    public final byte mode;

    public MultiModeAdapter(List loaders, ObjectPool pool, byte mode) {
        this.loaders = loaders;
        this.pool = pool;
        this.mode = mode;
    }

    /**
     * A value read matches none of the cases its reader knows.
     */
    public static void throwUndeclared() {
        throw new IllegalArgumentException("No case for the value read");
    }

    public static void throwMessage(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void throwIllegalState(String message) {
        throw new IllegalStateException(message);
    }

    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void throwIndexOutOfBounds(String message) {
        throw new IndexOutOfBoundsException(message);
    }

    public static void throwWithObject(Object message) {
        throw new IllegalArgumentException(String.valueOf(message));
    }

    /**
     * Raises an IOException naming the value, without the caller declaring it.
     */
    public static void throwCheckedWithMessage(Object value, String message) {
        MultiModeAdapter.<RuntimeException>sneakyThrow(new IOException(message + value));
    }

    public static Bitmap.Config hardwareConfig() {
        return Bitmap.Config.HARDWARE;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
