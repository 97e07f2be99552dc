package unnamed;

import java.io.File;

/**
 * Holds results per CacheKey, each linked to a file.
 */
public interface BackupFileStore {

    void clear();

    void store(CacheKey type, ServiceResult result);

    File getFile(CacheKey type);
}
