package c.a.a;

/**
 * Timeouts of the connection, in milliseconds: connect (a), reply (c) and keep-alive (b).
 */
public final class k {
    private static volatile int connectTimeout = 30 * 1000;
    private static volatile int replyTimeout = 5 * 1000;
    private static volatile int keepAliveInterval = 3 * 60 * 1000;

    /** Sets the time given to the WebSocket handshake and the stream opening. */
    public static void a(int timeout) {
        connectTimeout = timeout;
    }

    /** Sets the interval of the WebSocket keep-alive pings; a peer silent for longer is lost. */
    public static void b(int interval) {
        keepAliveInterval = interval;
    }

    /** Sets the time to wait for the answer to a request. */
    public static void c(int timeout) {
        replyTimeout = timeout;
    }

    public static int a() {
        return connectTimeout;
    }

    public static int b() {
        return keepAliveInterval;
    }

    public static int c() {
        return replyTimeout;
    }
}
