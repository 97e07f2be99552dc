/*
 * Parses a ping IQ's child element into a new Ping, reading nothing from its content.
 */
package org.evroren.evroren.protocol.extension.ping;

import org.xmlpull.v1.XmlPullParser;

import c.a.a.q.d;

/**
 * Provider of the ping IQ: reads its empty child element.
 */
public class PingProvider implements c.a.a.r.b {

    @Override
    public d a(XmlPullParser parser) throws Exception {

        int depth = parser.getDepth();
        int event = parser.next();
        // Skips any content up to the ping's own end tag, found back at the start depth, or to the
        // end of the document.
        while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth) && event != XmlPullParser.END_DOCUMENT) {
            event = parser.next();
        }
        return new Ping();
    }
}
