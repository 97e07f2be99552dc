package unnamed;

import java.io.File;

/**
 * A cache of files on disk, kept under keys made from each category.
 */
public interface CacheStore {
    File getFile(Category category);

    void store(Category category, ServiceResult writer);

    void clear();
}
