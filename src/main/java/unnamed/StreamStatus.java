package unnamed;

/**
 * The status line read for a stream, and the exchange that read it.
 */
public final class StreamStatus {

    public final int code;

    public final String message;

    public FinderPatternFinder owner;

    public StreamStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
