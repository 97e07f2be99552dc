package b.c.b.b;

/**
 * Holder of the log sink of the connection classes; until one is set their log lines are dropped.
 */
public final class a_2 {
    private static volatile b.c.a.a.a_2 sink;

    /** Sets the sink that gets the log lines. */
    public static void a(b.c.a.a.a_2 logSink) {
        sink = logSink;
    }

    /** Logs a line. */
    public static void b(String tag, String message) {
        b.c.a.a.a_2 current = sink;
        if (current != null) {
            current.a(tag, message);
        }
    }

    /** Logs a failure. */
    public static void c(String tag, String message, Throwable throwable) {
        b.c.a.a.a_2 current = sink;
        if (current != null) {
            current.b(tag, message, throwable);
        }
    }
}
