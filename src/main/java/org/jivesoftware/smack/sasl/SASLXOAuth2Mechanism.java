/*
 * Declares the SASL mechanism named "XOAUTH2", handing the authenticator to SASLMechanism.
 */
package org.jivesoftware.smack.sasl;

import auth.SaslAuthenticator;

public class SASLXOAuth2Mechanism extends SASLMechanism {

    public SASLXOAuth2Mechanism(SaslAuthenticator saslAuthentication) {
        super(saslAuthentication);
    }

    @Override
    protected String getName() {
        return "XOAUTH2";
    }
}
