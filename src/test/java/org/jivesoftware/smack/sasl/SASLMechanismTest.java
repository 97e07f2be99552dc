package org.jivesoftware.smack.sasl;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import auth.SaslAuthenticator;

/** The XOAUTH2 sign-in (used when the server offers no DEVICE) hands the bearer response to the authenticator. */
public class SASLMechanismTest {

    @Test
    public void xoauth2SendsTheBearerResponse() throws Exception {
        String[] sent = new String[2];
        SaslAuthenticator authenticator = new SaslAuthenticator(null, "phone") {
            @Override
            public void authenticate(String mechanism, byte[] response) {
                sent[0] = mechanism;
                sent[1] = new String(response, StandardCharsets.UTF_8);
            }
        };
        new SASLXOAuth2Mechanism(authenticator).authenticate(null, "alice", "token");
        assertEquals("XOAUTH2", sent[0]);
        assertEquals("user=alice\u0001auth=Bearer token\u0001\u0001", sent[1]);
    }
}
