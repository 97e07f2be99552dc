package org.evroren.evroren.protocol.extension.ping;

import c.a.a.q.d;
import c.a.a.q.f;

/**
 * The answer to a ping: an empty result with the ping's id.
 */
public class Pong extends d {

    public Pong(f ping) {

        setPacketID(ping.getPacketID());
        setType(Type.RESULT);
    }

    @Override
    public String getChildElementXML() {

        return null;
    }
}
