/*
 * Declares the SASL mechanism named "DEVICE", handing the authenticator to SASLMechanism.
 */
package org.jivesoftware.smack.sasl;

import auth.SaslAuthenticator;

public class SASLDeviceMechanism extends SASLMechanism {

    public SASLDeviceMechanism(SaslAuthenticator saslAuthentication) {
        super(saslAuthentication);
    }

    @Override
    protected String getName() {
        return "DEVICE";
    }
}
