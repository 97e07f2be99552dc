package auth;

import c.a.a.m;
import c.a.a.o;

/**
 * Signs in on the connection with the response that a SASL mechanism built, and binds the resource.
 */
public class SaslAuthenticator {

    private final m connection;
    private final String resource;

    public SaslAuthenticator(m connection, String resource) {

        this.connection = connection;
        this.resource = resource;
    }

    /**
     * Whether the server offers the mechanism.
     */
    public boolean isOffered(String mechanism) {

        return connection.i().contains(mechanism);
    }

    public void authenticate(String mechanism, byte[] response) throws o {

        connection.e(mechanism, response, resource);
    }

    /**
     * The full address bound at sign-in, or null before.
     */
    public String getUser() {

        return connection.g();
    }
}
