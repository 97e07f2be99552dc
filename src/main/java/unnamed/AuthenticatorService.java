package unnamed;

import java.util.ArrayList;

/**
 * Keeps the authenticator requests that were sent to the server, so that their answers find them.
 */
public class AuthenticatorService {
    public final ArrayList<AuthenticatorRequest> requests = new ArrayList<>();

    public synchronized void register(AuthenticatorRequest request) {
        requests.add(request);
    }
}
