package org.jivesoftware.smack.sasl;

import java.nio.charset.StandardCharsets;

import auth.SaslAuthenticator;
import c.a.a.o;

/**
 * A SASL mechanism: builds the initial response of its name from the credentials and hands it to
 * the authenticator, which signs in on the connection.
 */
public abstract class SASLMechanism {

    protected final SaslAuthenticator saslAuthentication;

    public SASLMechanism(SaslAuthenticator saslAuthentication) {

        this.saslAuthentication = saslAuthentication;
    }

    /**
     * The name that the server advertises for the mechanism.
     */
    protected abstract String getName();

    public String getMechanismName() {

        return getName();
    }

    /**
     * Signs in with the credentials: the authorization identity (may be empty), the user and its
     * secret (for XOAUTH2, the bearer token).
     */
    public void authenticate(String authzid, String user, String secret) throws o {

        saslAuthentication.authenticate(getName(), getAuthenticationText(authzid, user, secret));
    }

    /**
     * The initial response: DEVICE is authzid NUL user NUL secret, XOAUTH2 is
     * user=USER ^A auth=Bearer TOKEN ^A ^A.
     */
    protected byte[] getAuthenticationText(String authzid, String user, String secret) throws o {

        String text;
        switch (getName()) {
            case "DEVICE":
                text = (authzid == null ? "" : authzid) + '\u0000' + user + '\u0000' + secret;
                break;

            case "XOAUTH2":
                text = "user=" + user + '\u0001' + "auth=Bearer " + secret + '\u0001' + '\u0001';
                break;

            default:
                throw new o("Unsupported mechanism " + getName());
        }
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
