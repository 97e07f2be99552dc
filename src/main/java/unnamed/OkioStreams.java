package unnamed;

import java.io.InputStream;
import java.util.logging.Logger;

public abstract class OkioStreams {

    public static final Logger logger = Logger.getLogger("okio.Okio");

    /**
     * Returns a source that reads from {@code stream}.
     */
   public static final BufferedSource source(InputStream stream) {
        // Each call wraps the stream with a new Timeout, so sources never share one.
        return new BufferedSource(stream, new Timeout());
    }

}
