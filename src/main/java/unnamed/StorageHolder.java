package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the files in use; a task removes a file from the storage when it is done with it.
 */
public class StorageHolder {
    public final Set<File> storage = Collections.synchronizedSet(new HashSet<>());
}
