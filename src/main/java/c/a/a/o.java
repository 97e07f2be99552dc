package c.a.a;

/**
 * Failure of the connection: no server reached, sign-in refused, request unanswered or in error.
 */
public class o extends Exception {

    public o(String message) {
        super(message);
    }

    public o(String message, Throwable cause) {
        super(message, cause);
    }
}
