package unnamed;

import java.io.IOException;

/** The peer reset a stream, with the given error code. */
public final class ResetStreamException extends IOException {
    public final int code;

    public ResetStreamException(int code) {
        super("stream was reset: " + code);
        this.code = code;
    }
}
