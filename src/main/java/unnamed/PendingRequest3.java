package unnamed;

/**
 * toString wraps the request and prints "null" when none was given.
 */
public class PendingRequest3 {
    public final RequestKind request;

    public PendingRequest3(RequestKind request) {

        this.request = request;
    }

    @Override
    public final String toString() {

        return "PendingRequest[" + this.request + "]";
    }
}
