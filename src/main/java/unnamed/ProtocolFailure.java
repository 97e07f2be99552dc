package unnamed;

import java.io.IOException;

/**
 * A connection broke the protocol, for example with a malformed response.
 */
public final class ProtocolFailure extends IOException {

    public ProtocolFailure(String message) {
        super(message);
    }
}
