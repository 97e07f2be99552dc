package unnamed;

import java.io.File;

/**
 * A disk cache: the file kept for a key, a writer that stores one, and their removal.
 */
public interface FileSource {

    File getFile(CacheKey key);

    void store(CacheKey key, ServiceResult writer);

    void remove(Object key);

    void clear();
}
