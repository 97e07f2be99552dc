package org.evroren.evroren.protocol.extension.ping;

import c.a.a.q.d;

/**
 * A ping IQ (urn:xmpp:ping) that the server or a peer sends to see that this device is there.
 */
public class Ping extends d {

    public static final String ELEMENT = "ping";
    public static final String NAMESPACE = "urn:xmpp:ping";

    @Override
    public String getChildElementXML() {

        return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"/>";
    }
}
