package unnamed;

import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * A cache of files on disk, kept under names made from each key.
 */
public interface CacheStore {
    File getFile(Key key);

    void store(Key key, ServiceResult writer);

    void clear();
}
