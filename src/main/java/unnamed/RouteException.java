package unnamed;

import java.io.IOException;

/**
 * A failure to reach a route; code 8 tells a failed connect.
 */
public final class RouteException extends IOException {

    public final int code;

    public RouteException(int code, IOException cause) {
        super(cause);
        this.code = code;
    }
}
