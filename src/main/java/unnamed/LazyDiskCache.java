/*
 * Holds one lazily built value behind double-checked locking on a volatile field, with two ways to
 * fill it. getDiskCache builds a disk cache in an "image_manager_disk_cache" folder under the
 * context's cache directory, and falls back to another object when that folder cannot be used. get
 * instead asks the factory, treated as an Initializable, for the value. Both methods share
 * cachedValue, so whichever runs first decides what the other returns.
 */
package unnamed;

import java.util.Objects;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Lazily creates its value on first access, using double-checked locking.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class LazyDiskCache implements Initializable {
    public final Object factory;
    public volatile Object cachedValue;

    public LazyDiskCache() {
        factory = new CopyOnWriteArraySet<>();
    }

    public LazyDiskCache(Object factory) {
        this.factory = factory;
    }

    @NonNull
    public DiskCache getDiskCache() {
        if (cachedValue == null) {
            synchronized (this) {
                if (cachedValue == null) {
                    // factory must be a DelegateAdapter whose target is a CacheDirectorySource;
                    // otherwise the casts throw ClassCastException.
                    File cacheDir = ((CacheDirectorySource) ((DelegateAdapter) factory).target).context.getCacheDir();
                    if (cacheDir != null) {
                        cacheDir = new File(cacheDir, "image_manager_disk_cache");
                    }

                    // mkdirs also creates missing parents. If it fails and the path is not already
                    // a directory, cachedValue stays null and the fallback below is used.
                    if (cacheDir != null && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
                        cachedValue = new LoadState(cacheDir);
                    }
                }

                // Fall back when the cache directory is not usable.
                if (cachedValue == null) {
                    cachedValue = new CipherHostFactory((byte) 18);
                }
            }
        }

        return (DiskCache) cachedValue;
    }

    @Nullable
    @Override
    public Object get() {
        if (cachedValue == null) {
            synchronized (this) {
                if (cachedValue == null) {
                    Object value = ((Initializable) factory).get();
                    // A null from the factory throws NullPointerException and leaves cachedValue
                    // null, so the next call asks the factory again.
                    Objects.requireNonNull(value, "Argument must not be null");
                    cachedValue = value;
                }
            }
        }

        return cachedValue;
    }
}
