package unnamed;

import java.io.File;

/**
 * Writes a decoded resource to a file; rank tells how it is cached (1: its source data).
 */
public interface ResourceWriter {
    boolean encodeToFile(Object data, File file, LoadOptions options);

    int rank(LoadOptions options);
}
