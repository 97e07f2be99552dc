package unnamed;

import java.io.File;

/**
 * Holds backup results per BackupItem, each linked to a file.
 */
public interface BackupFileStore {

    void clear();

    void store(BackupItem type, ServiceResult result);

    File getFile(BackupItem type);
}
