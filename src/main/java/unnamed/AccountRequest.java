/*
 * Holds a single request kind and renders it as PendingRequest[kind] in toString.
 */
package unnamed;

public class AccountRequest {
    public final RequestKind request;

    public AccountRequest(RequestKind request) {

        this.request = request;
    }

    @Override
    public final String toString() {

        return "PendingRequest[" + this.request + "]";
    }
}
