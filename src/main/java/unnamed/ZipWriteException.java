package unnamed;

import java.io.IOException;

/**
 * A ZIP file could not be written.
 */
public class ZipWriteException extends IOException {

    public ZipWriteException(String message) {
        super(message);
    }

    public ZipWriteException(Exception cause) {
        super(cause);
    }
}
