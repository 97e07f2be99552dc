package unnamed;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loaders that answer one model together, tried in registry order (mode 2), and the helpers that
 * raise the exceptions the codecs, pools and builders report their faults with.
 */
public final class MultiModeAdapter implements ModelLoader {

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

    /** Mode 2: some loader of the list takes the model. */
    @Override
    public boolean handles(Object model) {
        for (Object loader : loaders) {
            if (((ModelLoader) loader).handles(model)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mode 2: the data is cached under the first taking loader's key, and fetched by each taking
     * loader's fetcher in turn until one gives it.
     */
    @Override
    public LoadData buildLoadData(Object model, int width, int height, Options2 options) {
        CacheKey sourceKey = null;
        List fetchers = new ArrayList();
        for (Object loader : loaders) {
            ModelLoader modelLoader = (ModelLoader) loader;
            if (modelLoader.handles(model)) {
                LoadData loadData = modelLoader.buildLoadData(model, width, height, options);
                if (loadData != null) {
                    if (sourceKey == null) {
                        sourceKey = loadData.sourceKey;
                    }
                    fetchers.add(loadData.fetcher);
                }
            }
        }
        return fetchers.isEmpty() ? null : new LoadData(sourceKey, new FallbackFetchTask(fetchers));
    }
}
