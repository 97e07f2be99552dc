package c.a.a;

/**
 * Listener told when the connection closes, whether it was closed or lost.
 */
public interface f {

    /** Called once when the connection is closed. */
    void a();
}
