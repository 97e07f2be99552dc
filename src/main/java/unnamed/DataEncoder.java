package unnamed;

import java.io.File;

/**
 * Writes a piece of data to a file; tells whether it was written.
 */
public interface DataEncoder {

    boolean encode(Object data, File file, LoadOptions options);
}
