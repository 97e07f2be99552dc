package unnamed;

import java.io.IOException;

/** The connection was shut down: no new stream may start on it. */
public final class ShutdownException extends IOException {

    public ShutdownException() {
        super("connection shut down");
    }
}
